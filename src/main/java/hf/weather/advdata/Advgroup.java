/*
 * Holds a list of Adv entries; both getAdvs and addadv create the list on first use, so getAdvs
 * never returns null.
 */
package hf.weather.advdata;

import java.util.ArrayList;

public class Advgroup {
	private ArrayList<Adv> advs;

	public ArrayList<Adv> getAdvs() {
		if(this.advs==null)
			this.advs=new ArrayList<Adv>();
		return advs;
	}

	public void setAdvs(ArrayList<Adv> advs) {
		this.advs = advs;
	}
	
	
	public void addadv(Adv adv)
	{
		if(this.advs!=null)
			this.advs.add(adv);
		else {
			this.advs=new ArrayList<Adv>();
			this.advs.add(adv);
		}
	}
	
}
