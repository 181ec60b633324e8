package hf.weather.network;

/**
 * The ad service, on the weather server.
 */
public class AdvNetwork {
	/**
	 * The images of the sections asked, e.g. "CFZU", or "" when anything fails.
	 */
	public String getADVData(String types) {
		return Network.get("adv?type=", types);
	}
}
