/*
 * Holds one forecast period of a CF element: text times and temperatures, a week label, integer
 * weather and wind codes, and a low flag. The String overloads parse the codes and store a fixed
 * fallback when parsing fails, and getTemperature derives its result from Tmax and Tmin rather
 * than returning a stored value.
 */
package hf.weather.dataclass;

public class CfPart_TimeScale {
	private String TimeBegin;
	private String TimeOver;
	private String Temperature;
	private int Weather;
	private int WindDir;
	private int WindPower;
	private String Tmax;
	private String Tmin;
	private String Week;
	private boolean low = false;
	
	public String getWeek() {
		return Week;
	}
	public void setWeek(String week) {
		Week = week;
	}
	public String getTmax() {
		return Tmax;
	}
	public void setTmax(String tmax) {
		Tmax = tmax;
	}
	public String getTmin() {
		return Tmin;
	}
	public void setTmin(String tmin) {
		Tmin = tmin;
	}
	public void setTemperature1(String temperature) {
		Temperature = temperature;
	}
	public void setTimeOver(String timeOver) {
		TimeOver = timeOver;
	}
	public void setTimeBegin(String timeBegin) {
		TimeBegin = timeBegin;
	}
	public void setWeather(int weather) {
		Weather = weather;
	}
	public void setWindDir(int windDir) {
		WindDir = windDir;
	}
	public void setWindPower(int windPower) {
		WindPower = windPower;
	}
	/**
	 * Returns Tmax unless it is the literal text "NULL", and returns Tmin in that case. The result
	 * also overwrites Temperature, replacing anything set through setTemperature or
	 * setTemperature1. Tmax must be non-null, or equals throws NullPointerException.
	 */
	public String getTemperature() {
		if(!Tmax.equals("NULL"))
		{
			Temperature = Tmax;
		}
		else
		{
			Temperature = Tmin;
		}
		return Temperature;
	}
	public String getTimeBegin() {
		return TimeBegin;
	}
	public String getTimeOver() {
		return TimeOver;
	}
	public int getWeather() {
		return Weather;
	}
	public int getWindDir() {
		return WindDir;
	}
	public int getWindPower() {
		return WindPower;
	}
	/**
	 * Missing or non-numeric text stores 99; the two wind setters below do the same.
	 */
	public void setWeather(String Weather) {
		try {
			this.Weather = Integer.parseInt(Weather);
		} catch (Exception e) {
			this.Weather = 99;
		}	
	}
	public void setWindDir(String WindDir) {
		try {
			this.WindDir = Integer.parseInt(WindDir);
		} catch (Exception e) {
			this.WindDir = 99;
		}	
	}
	public void setWindPower(String WindPower) {
		try {
			this.WindPower = Integer.parseInt(WindPower);
		} catch (Exception e) {
			this.WindPower = 99;
		}	
	}
	public void setTemperature(String Temperature) {
		
			this.Temperature = Temperature;
		
	}
	public void setLow(boolean low) {
		this.low = low;
	}
	/**
	 * Only the exact text "1" sets the flag, any other string clears it, and null throws
	 * NullPointerException.
	 */
	public void setLow(String low) {
		if(low.equals("1")){
			this.low = true;
		}else{
			this.low = false;
		}
	}
	public boolean ifLow() {
		return low;
	}
	
	
	
}
