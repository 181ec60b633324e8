package hf.weather.network;

/**
 * The widget's requests to the weather server: a city's forecast and its observation, or "".
 */
public class WidgetNetwork {
	public String getCFData(String cityname) {
		return Network.get("cf?name=", cityname);
	}

	public String getSKData(String cityname) {
		return Network.get("sk?name=", cityname);
	}
}
