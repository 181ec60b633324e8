/*
 * Holds a single text value with a plain getter and setter.
 */
package hf.weather.dataclass;

public class NewPart {
	private String newString;

	public String getNewString() {
		return newString;
	}

	public void setNewString(String newString) {
		this.newString = newString;
	}
	
}
