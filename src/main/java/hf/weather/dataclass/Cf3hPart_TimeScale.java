/*
 * Holds one period of a CF3h section: begin and end times as text plus four integer readings. Each
 * reading has an int setter and a String overload that parses raw attribute text, so a bad value
 * never throws to the caller.
 */
package hf.weather.dataclass;

public class Cf3hPart_TimeScale {
	private String TimeBegin;
	private String TimeOver;
	private int Temperature;
	private int Weather;
	private int WindDir;
	private int WindPower;
    
	public void setTemperature(int temperature) {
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
	public int getTemperature() {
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
	 * A missing or non-numeric value makes Integer.parseInt throw, and the field then falls back
	 * to 99; setWindDir and setWindPower below follow the same rule.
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
	/**
	 * Temperature falls back to 999 instead of 99, so a failed temperature parse stores a
	 * different value from the other readings.
	 */
	public void setTemperature(String Temperature) {
		try {
			this.Temperature = Integer.parseInt(Temperature);
		} catch (Exception e) {
			this.Temperature = 999;
		}	
	}
	
	
	
	
}
