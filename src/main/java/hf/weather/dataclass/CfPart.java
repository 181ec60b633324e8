/*
 * Holds the report time and the daily time-scale entries of a CF element in document order, plus a
 * view filtered by start date.
 */
package hf.weather.dataclass;

import java.sql.Date;
import java.util.ArrayList;

public class CfPart {
	private String ReportTime;
	private ArrayList<CfPart_TimeScale> allTimeReport;
	
	public void setAllTimeReport(ArrayList<CfPart_TimeScale> allTimeReport) {
		this.allTimeReport = allTimeReport;
	}

	public void setReportTime(String reportTime) {
		ReportTime = reportTime;
	}

	public ArrayList<CfPart_TimeScale> getAllTimeReport() {
		return allTimeReport;
	}

	public String getReportTime() {
		return ReportTime;
	}
	
	/**
	 * Keeps every entry whose TimeBegin parses to a date on or after the given date, in stored
	 * order. Date.valueOf accepts only yyyy-[m]m-[d]d text, so a TimeBegin in another form throws
	 * IllegalArgumentException, and the list must be non-null.
	 */
	public ArrayList<CfPart_TimeScale>  getAllTimeReport(Date date){
		 ArrayList<CfPart_TimeScale> arrayList=new ArrayList<CfPart_TimeScale>();
		 for(int i=0;i<this.allTimeReport.size();i++)
		 {
		  Date redate=Date.valueOf(this.allTimeReport.get(i).getTimeBegin());
		  if( redate.before(date))
		  {
			//早于指定日期则跳过
		  }
	      else
	      {
	    	arrayList.add(this.allTimeReport.get(i));
	      }
		 }
		 return arrayList;
	 }

	/**
	 * Creates the list on the first add.
	 */
	public void addcfpartTimeScale(CfPart_TimeScale cfPartTimeScale){
		 if(allTimeReport!=null) {
			 allTimeReport.add(cfPartTimeScale);
		 }
		 else{
			 allTimeReport=new ArrayList<CfPart_TimeScale>();
			 allTimeReport.add(cfPartTimeScale);
		 }
	 }
}
