/*
 * Holds one typed entry of a ZU section. CityDataHandler sets the name and value from attributes
 * and builds typeinfo from the element text. The typeimg, typechineseStr and typevalStr fields are
 * set only through their own accessors.
 */
package hf.weather.dataclass;

public class ZuType {
	private int typeimg;
	private String typechineseStr;
	private String typevalStr;
	
	private String typename;
	private String typeinfo;
	private int typeval;


	public int getTypeimg() {
		return typeimg;
	}
	public void setTypeimg(int typeimg) {
		this.typeimg = typeimg;
	}
	public String getTypechineseStr() {
		return typechineseStr;
	}
	public void setTypechineseStr(String typechineseStr) {
		this.typechineseStr = typechineseStr;
	}
	public String getTypevalStr() {
		return typevalStr;
	}
	public void setTypevalStr(String typevalStr) {
		this.typevalStr = typevalStr;
	}
	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getTypeinfo() {
		return typeinfo;
	}
	/**
	 * CityDataHandler calls this repeatedly with the earlier value plus each new chunk, so
	 * typeinfo grows while the element's text arrives.
	 */
	public void setTypeinfo(String typeinfo) {
		this.typeinfo = typeinfo;
	}
	public int getTypeval() {
		return typeval;
	}
	public void setTypeval(int typeval) {
		this.typeval = typeval;
	}
	/**
	 * Missing or non-numeric text stores 99.
	 */
	public void setTypeval(String typeval) {
		try {
			this.typeval = Integer.parseInt(typeval);
		} catch (Exception e) {
			this.typeval = 99;
		}		
	}

}
