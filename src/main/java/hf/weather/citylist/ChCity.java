/*
 * Pairs one province name with its district names. addChcity appends names in arrival order and
 * creates the list on first use, so getCityname returns null until a name is added or a list is
 * set.
 */
package hf.weather.citylist;

import java.util.ArrayList;

public class ChCity {
	private String provincename;
	private ArrayList<String> cityname;
	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public void setCityname(ArrayList<String> cityname) {
		this.cityname = cityname;
	}

	public ArrayList<String> getCityname() {
		return cityname;
	}
	
	public void addChcity(String cn){
		if(this.cityname!=null){
			this.cityname.add(cn);
	    }
		else {
			this.cityname=new ArrayList<String>();
			this.cityname.add(cn);
		}
	}
}
