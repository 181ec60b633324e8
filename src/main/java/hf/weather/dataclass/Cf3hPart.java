/*
 * Stores the report time of a CF3h element and the time-scale entries CityDataHandler adds for it,
 * in document order.
 */
package hf.weather.dataclass;

import java.util.ArrayList;

public class Cf3hPart {
 private String ReportTime;
 private ArrayList<Cf3hPart_TimeScale> allTimeReport;
 
 public String getReportTime() {
	return ReportTime;
}
public void setReportTime(String reportTime) {
	ReportTime = reportTime;
}
 public ArrayList<Cf3hPart_TimeScale> getAllTimeReport() {
	 return allTimeReport;
 }

 public void setAllTimeReport(ArrayList<Cf3hPart_TimeScale> allTimeReport) {
	 this.allTimeReport = allTimeReport;
 }
 /**
  * Creates the list on the first add, so getAllTimeReport returns null until an entry is added or
  * a list is set.
  */
 public void addcf3hpartTimeScale(Cf3hPart_TimeScale cf3hPartTimeScale){
	 if(allTimeReport!=null) {
		 allTimeReport.add(cf3hPartTimeScale);
	 }
	 else{
		 allTimeReport=new ArrayList<Cf3hPart_TimeScale>();
		 allTimeReport.add(cf3hPartTimeScale);
	 }
 }
}
