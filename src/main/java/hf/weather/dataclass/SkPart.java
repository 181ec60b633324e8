/*
 * Holds the current conditions from an SK element's Info attributes: weather, wind direction, wind
 * power and wind speed as integers, and temperature, humidity and pressure as text.
 * CityDataHandler calls the String overloads, which parse the integer readings and store fixed
 * fallbacks when parsing fails.
 */
package hf.weather.dataclass;

public class SkPart {
	private String reporttime;
	private int Weather;
	private String Temperature;
	private int WindDir;
	private int WindPower;
	private int WindSpeed;
	private String Humidity;
	private String Pressure;
	
	public String getPressure() {
		return Pressure;
	}
	public void setPressure(String pressure) {
		Pressure = pressure;
	}
	public void setHumidity(String humidity) {
		Humidity = humidity;
	}
	public void setReporttime(String reporttime) {
		this.reporttime = reporttime;
	}
	
	public void setTemperature1(String temperature) {
		Temperature = temperature;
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
	public void setWindSpeed(int windSpeed) {
		WindSpeed = windSpeed;
	}
	public String getHumidity() {
		return Humidity;
	}
	public String getReporttime() {
		return reporttime;
	}
	public String getTemperature() {
		return Temperature;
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
	public int getWindSpeed() {
		return WindSpeed;
	}
	
	/**
	 * Missing or non-numeric text stores 99, as do setWindDir and setWindPower below.
	 */
	public void setWeather(String Weather) {
		try {
			this.Weather = Integer.parseInt(Weather);
		} catch (Exception e) {
			this.Weather = 99;
		}	
	}
	/**
	 * Temperature is stored as given, without parsing, so it is null when the attribute is absent.
	 */
	public void setTemperature(String Temperature) {
		
			this.Temperature = Temperature;
		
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
	 * Wind speed falls back to 999 rather than 99.
	 */
	public void setWindSpeed(String WindSpeed) {
		try {
			this.WindSpeed = Integer.parseInt(WindSpeed);
		} catch (Exception e) {
			this.WindSpeed = 999;
		}	
	}
	
}
