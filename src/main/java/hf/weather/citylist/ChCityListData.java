/*
 * Collects ChCity entries in the order they are added and answers lookups by province name.
 */
package hf.weather.citylist;

import java.util.ArrayList;

public class ChCityListData {
	ArrayList<ChCity> AllChCity;

	public ArrayList<ChCity> getAllChCity() {
		return AllChCity;
	}

	public void setAllChCity(ArrayList<ChCity> allChCity) {
		this.AllChCity = allChCity;
	}
	
	public void addChcity(ChCity chCity){
		if(AllChCity!=null)
		  AllChCity.add(chCity);
		else {
			AllChCity=new ArrayList<ChCity>();
			AllChCity.add(chCity);
		}
	}
	
	/**
	 * Searches linearly for the first entry whose province name equals provincename. If none
	 * matches, i ends equal to size and get throws IndexOutOfBoundsException, and provincename
	 * must be non-null.
	 */
	public ArrayList<String> getProvinceCity(String provincename){
		int i;
	    for(i=0;i<this.AllChCity.size();i++)
	    {
	    	if(!provincename.equals(this.AllChCity.get(i).getProvincename()))
	    		continue;
	    	else break;	
	    }
	    return this.AllChCity.get(i).getCityname();
	}
	
	/**
	 * Returns the names in stored order, one per entry, duplicates included.
	 */
	public ArrayList<String> getAllProvinceName(){
		ArrayList<String> allPname=new ArrayList<String>();
		for(int i=0;i<AllChCity.size();i++)
		{
			allPname.add(AllChCity.get(i).getProvincename());
		}
		return allPname;
	}
}
