/*
 * Holds three id strings, one per section type, filled from Adv elements; each starts as an empty
 * string rather than null.
 */
package hf.weather.dataclass;

public class Advertisement {
	private String CFID="";
	private String SKID="";
	private String ZUID="";
	
	public String getCFID() {
		return CFID;
	}
	public void setCFID(String cFID) {
		CFID = cFID;
	}
	public String getSKID() {
		return SKID;
	}
	public void setSKID(String sKID) {
		SKID = sKID;
	}
	public String getZUID() {
		return ZUID;
	}
	public void setZUID(String zUID) {
		ZUID = zUID;
	}
	
	
}
