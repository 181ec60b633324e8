package hf.weather.advdata;

/**
 * One image of the ad service: its section (CF, SK or ZU) and the image as Base64 text.
 */
public class Adv {
	private String type;
	private String data = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
