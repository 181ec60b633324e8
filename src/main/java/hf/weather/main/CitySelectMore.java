/*
 * Lets the user pick a city by province: a spinner lists the province names from the parsed city
 * list, and choosing one fills a list view with that province's cities. Tapping a city goes
 * through showDialog, which may ask for confirmation, and then to showCityData, which shows a
 * progress dialog and starts a worker thread. That thread records the city in record.con, starts
 * CityDataMain with the name as the "cityname" extra, and messages handler to dismiss the dialog.
 */
package hf.weather.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import hf.weather.R;
import hf.weather.citylist.ChCityListData;
import hf.weather.citylist.ChCityListHandler;
import hf.weather.dataface.CityDataMain;
import hf.weather.record.HistoryCity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CitySelectMore extends Activity{

	/**
	 * Written by showCityData just before the worker thread starts; getCitydata reads it on that
	 * thread.
	 */
	private String requestcityname = "";
	/**
	 * Created in showCityData and dismissed by handler after the worker thread finishes.
	 */
	private ProgressDialog mDialog1 = null;
	/**
	 * Parsed city list. getAllProvinceName feeds the spinner, and getProvinceCity supplies the
	 * cities for each selection.
	 */
	private ChCityListData chcitylist;	
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityselectmore);
        
        // Only closing a stream throws out of ReadCityListData; parse failures are logged inside
        // it.
        try {
			ReadCityListData("DLCCList.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        Spinner provinceSpinner = (Spinner)findViewById(R.id.Province); 
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        		this,android.R.layout.simple_spinner_item
        		,chcitylist.getAllProvinceName() );

        adapter.setDropDownViewResource
        	(android.R.layout.simple_spinner_dropdown_item);
        
        provinceSpinner.setAdapter(adapter);
        
        // Looks up the province by its displayed name and replaces the list view's contents with
        // that province's cities.
        OnItemSelectedListener provinceSelectedlistener = 
			new OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> parent, 
						View view, int position, long id) {
					String provincename = provinceSpinner.
						getItemAtPosition(position).toString();
					ArrayList<String> cityname = 
						chcitylist.getProvinceCity(provincename);
					fillCityList(cityname);
				}
				public void onNothingSelected(AdapterView<?> arg0) {
				}
		};
		
        provinceSpinner.setOnItemSelectedListener
		(provinceSelectedlistener);
		
        // The list must hold at least one group, because the initial fill below reads entry 0.
        provinceSpinner.setPrompt
		(getResources().getString(R.string.defaultcity_choosearea));
		
		//listview中默认显示第一个区域的城市
		fillCityList(chcitylist.getAllChCity().get(0).getCityname());
	}
	
	/**
	 * Builds a new adapter over the given names and sets a fresh click listener on each call, so
	 * the list always shows the latest province's cities. A tap passes the tapped name to
	 * showDialog.
	 */
	private void fillCityList(ArrayList<String> cityname){
		Log.d("cydebug",String.valueOf(cityname.size()));
		final ListView CityList = (ListView)(findViewById(R.id.CityList));
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1, cityname);
		adapter.setDropDownViewResource
		(android.R.layout.simple_list_item_1);			
		CityList.setAdapter(adapter);
        OnItemClickListener citySelectedlistener = 
        	new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {
				String cityName = CityList.getItemAtPosition(position).toString();
				showDialog(cityName);
				
			}
		};
		CityList.setOnItemClickListener(citySelectedlistener);
		
	}
	
	/**
	 * Shows the progress dialog before starting the thread, so handler always has a dialog to
	 * dismiss.
	 */
	public void showCityData(String cityname){
    	mDialog1 = new ProgressDialog(this);
    	mDialog1.setTitle("请稍侯...");
    	mDialog1.setMessage("正在进入详细数据界面...");
    	mDialog1.show();
		requestcityname = cityname;
		myThread thread = new myThread();
		thread.start();		
	}	
	
	/**
	 * Runs getCitydata off the UI thread, then posts an empty message so the dialog is dismissed
	 * on the UI thread.
	 */
	class myThread extends Thread{
		public void run() {
			getCitydata();
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Created during construction, so it handles messages on the UI thread; any message it
	 * receives dismisses mDialog1.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			mDialog1.dismiss();
		}
	};

	/**
	 * Runs on the worker thread, and the history is written before CityDataMain starts.
	 */
	private void getCitydata(){
		UpdateRecordCityList(requestcityname);
    	Intent intent = new Intent();
    	intent.setClass(this, CityDataMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("cityname", requestcityname);
		intent.putExtras(bundle);				
		startActivity(intent);
	}	
	
    /**
     * Tries the private-storage file first and falls back to R.raw.chcity if it cannot be opened
     * or parsed.
     */
    private void ReadCityListData(String filename) throws IOException{
		InputStream is = null;
		
		try{
			is = openFileInput(filename);
		}catch(Exception e) {
			is = this.getResources().openRawResource(R.raw.chcity);
		}
		if (is != null) {
    		SAXParserFactory spfactory = SAXParserFactory.newInstance();
    		spfactory.setNamespaceAware(true);
    		SAXParser sparser;
			try {
				sparser = spfactory.newSAXParser();

	    		XMLReader xreader = sparser.getXMLReader();
	    		ChCityListHandler cclhandler = new ChCityListHandler();			
	    		
	    		xreader.setContentHandler(cclhandler);
	    		InputSource isSource = new InputSource(is);
	    		isSource.setEncoding("utf-8");
				xreader.parse(isSource);
				
				// Set only after a full parse; a failed parse leaves chcitylist unchanged.
				chcitylist = cclhandler.getChCityListData();
				
			}catch(Exception e){
	    		Log.e("xmlparseerror", e.toString());
	    		// A damaged copy is dropped, and the bundled list is read instead.
	    		if (deleteFile(filename))
	    			ReadCityListData(filename);
			}
    		
			// Runs after any recursive retry has returned. If the bundled resource also fails,
			// deleteFile returns false because no stored copy remains, which stops the recursion.
			is.close();
		}
	}

	/**
	 * Reads the saved history, adds cityname under the HISTORYCITY_NUM limit from the
	 * CONFIG_DEFAULT preferences (5 when unset), and rewrites record.con.
	 */
	private void UpdateRecordCityList(String cityname){
		HistoryCity historyCity = new HistoryCity();
		String filedata = readRecord("record.con");
		if(filedata != null){
			getCityListFromString(historyCity,filedata);
		}
		SharedPreferences defaultset = 
					getSharedPreferences(getResources().
						getString(R.string.CONFIG_DEFAULT),MODE_PRIVATE);
		String historycity_num = getResources().
						getString(R.string.HISTORYCITY_NUM);
		int num = defaultset.getInt(historycity_num, 5);
		historyCity.addcityname(cityname, num);
		saveCityListFromString(historyCity);		
	}
	
	/**
	 * Reads the file into a buffer sized by available(). Returns null if it cannot be opened or
	 * read, which leaves the history empty.
	 */
	public String readRecord(String filename){
		FileInputStream fIn = null;
		InputStreamReader isr = null;
		char[] inputBuffer = null;
		
		try {
			fIn = openFileInput(filename);	

		    int filesize = fIn.available();
		    inputBuffer = new char[filesize];
		    
		    isr = new InputStreamReader(fIn);
		    isr.read(inputBuffer);
		    
		    return new String(inputBuffer);
	    }
			catch (Exception e){
		    	e.printStackTrace();
	    }finally{
        	try {
				if(fIn != null){
					fIn.close();
				}
				if(isr != null){
					isr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
		Log.e("cyerror","no file!");
		return null;
	}	
	
	 /**
	  * The confirmation dialog appears while SHOWDIALOG is 0. Ticking the box and confirming
	  * stores 1, so later taps skip the dialog, and Cancel does nothing.
	  */
	 private void showDialog(String cityName) {
			final SharedPreferences showdialog = getSharedPreferences("CONFIG_OTHER", MODE_PRIVATE);
			int t = showdialog.getInt("SHOWDIALOG", 0);
			if(t == 0) {
			final View textEntryView = LayoutInflater.from(this).inflate(
					R.layout.dialog_firstuse_checkbutton, null); 
			AlertDialog dlg = new AlertDialog.Builder(this).setTitle("流量信息")
					.setView(textEntryView).setPositiveButton("确定", 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							CheckBox checkBox = (CheckBox) textEntryView
									.findViewById(R.id.dialog_checkbox);
							
							if(checkBox.isChecked()) showdialog.edit().putInt("SHOWDIALOG", 1).commit();
							showCityData(cityName);
						}
					}).setNegativeButton("取消", 
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {}
					}).create();
			dlg.show();
			}else showCityData(cityName);		
	    }
	
	/**
	 * Keeps only comma-terminated, non-empty pieces. For example, "X,,Y," gives [X, Y].
	 */
	public void getCityListFromString(HistoryCity historyCity, String filedata){
		String newcityname;
		int endloc = 0;
		endloc = filedata.indexOf(",");
		ArrayList<String> cn = new ArrayList<String>();
		while(filedata.indexOf(",") != -1){
			endloc = filedata.indexOf(",");
			newcityname = filedata.substring(0, endloc);
			if(!newcityname.equals(""))
				cn.add(newcityname);
			filedata = filedata
				.substring(endloc+1,filedata.length());	
		}
		historyCity.setcityname(cn);
	}
	
	/**
	 * Joins the names with a trailing comma after each one, for example [X, Y] becomes "X,Y,". It
	 * overwrites record.con in UTF-8 and ignores write errors.
	 */
	public void saveCityListFromString(HistoryCity historyCity){
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;		
		String data = "";
		for(int i=0;i < historyCity.getcityname().size(); i++){
			data += historyCity.getcityname().get(i);
			data += ",";
		}
		try {
			fOut = openFileOutput("record.con", MODE_PRIVATE);	
			osw = new OutputStreamWriter(fOut,"utf-8");
		    osw.write(data);
		    osw.flush();
	    }
		catch (Exception e) {
        }finally{
        	try {
				osw.close();
				fOut.close();
			} catch (IOException e) {
			}
	    }		
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// On the first HOME press only (repeat count 0), it restarts the package, launches the
		// home screen, and finishes; every key event then still reaches the superclass.
		if(keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0)
		{
			ActivityManager activityManager = 
				(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.restartPackage(getPackageName());
			Intent i= new Intent();
	        i.setAction(Intent.ACTION_MAIN);
	        i.addCategory(Intent.CATEGORY_HOME);
	        startActivity(i); 
	        finish(); 
		}
	    return super.onKeyDown(keyCode, event);
    }
}
