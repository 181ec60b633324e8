/*
 * Holds one forecast period as strings: begin and end time, a weather code, and minimum and
 * maximum temperatures, with getters that turn the code into an int and pick one temperature to
 * show.
 */
package hf.weather.widgetdata;

/**
 * Forecast period.
 */
public class WidgetCFPeriod {

    private String timebg;
    private String timeend;
    private String weather;
    private String Tmin;
    private String Tmax;

    public String getTimebg() {
        return timebg;
    }

    public void setTimebg(String timebg) {
        this.timebg = timebg;
    }

    public String getTimeend() {
        return timeend;
    }

    public void setTimeend(String timeend) {
        this.timeend = timeend;
    }

    // Falls back to 99 when the weather code is not a number.
    public int getWeather() {
        int Weather = 99;
        try {
            Weather = Integer.parseInt(weather);
        } catch (Exception e) {
        }
        return Weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTmin() {
        return Tmin;
    }

    public void setTmin(String tmin) {
        Tmin = tmin;
    }

    public String getTmax() {
        return Tmax;
    }

    public void setTmax(String tmax) {
        Tmax = tmax;
    }

    /**
     * Returns Tmax when Tmin is the literal string "NULL", otherwise Tmin; Tmin must be set first,
     * since a null Tmin throws NullPointerException here.
     */
    public String getTemp() {
        return Tmin.equals("NULL") ? Tmax : Tmin;
    }
}
