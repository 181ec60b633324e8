/*
 * Holds a city forecast for the widget: city name and report time as strings, plus a list of
 * periods that is either set whole or built up one at a time.
 */
package hf.weather.widgetdata;

import java.util.ArrayList;

/**
 * Save city forecast for widget.
 */
public class WidgetCF {

    private String cityname;
    private String reporttime;
    private ArrayList<WidgetCFPeriod> cfperiods;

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


    public ArrayList<WidgetCFPeriod> getCfperiods() {
        return cfperiods;
    }

    public void setCfperiods(ArrayList<WidgetCFPeriod> cfperiods) {
        this.cfperiods = cfperiods;
    }

    /**
     * Creates the list lazily, so getCfperiods returns null until a list is set or a period is
     * added.
     */
    public void addWidgetCFPeriod(WidgetCFPeriod cfPeriod) {
        if (cfperiods == null) {
            cfperiods = new ArrayList<>();
            cfperiods.add(cfPeriod);
        } else {
            cfperiods.add(cfPeriod);
        }
    }


}
