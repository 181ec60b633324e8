/*
 * Holds the report time of a ZU element and its ZuType entries in arrival order.
 */
package hf.weather.dataclass;

import java.util.ArrayList;

public class ZuPart {
	private String reporttime;
	private ArrayList<ZuType> allzuTypes;
	
	
	public String getReporttime() {
		return reporttime;
	}
	public void setReporttime(String reporttime) {
		this.reporttime = reporttime;
	}
	public ArrayList<ZuType> getAllzuTypes() {
		return allzuTypes;
	}
	public void setAllzuTypes(ArrayList<ZuType> allzuTypes) {
		this.allzuTypes = allzuTypes;
	}
	/**
	 * Creates the list on the first add, so getAllzuTypes returns null for a ZU element in which
	 * no Type received text.
	 */
	public void addtype(ZuType zuType){
		if(this.allzuTypes!=null)
			this.allzuTypes.add(zuType);
		else{
			this.allzuTypes=new ArrayList<ZuType>();
			this.allzuTypes.add(zuType);
		}
	}
}
