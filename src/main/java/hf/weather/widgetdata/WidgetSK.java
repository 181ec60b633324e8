/*
 * Holds one current weather observation for the widget: city name, report time, a weather code and
 * a temperature, all stored as strings, with the weather code read back as an int.
 */
package hf.weather.widgetdata;

/**
 * Save weather observation for widget.
 */
public class WidgetSK {

    private String cityname;
    private String reporttime;
    private String weather;
    private String temperature;

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getReporttime() {
        return reporttime;
    }

    public void setReporttime(String reporttime) {
        this.reporttime = reporttime;
    }

    // Falls back to 99 when the weather code is not a number.
    public int getWeather() {
        int Weather = 99;
        try {
            // Because any Exception is caught, a null, empty or non-numeric code such as "sunny"
            // leaves the 99 default.
            Weather = Integer.parseInt(weather);
        } catch (Exception e) {
        }
        return Weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
