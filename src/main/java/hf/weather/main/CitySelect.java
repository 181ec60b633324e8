/*
 * Lets the user pick a city by typing it into an auto-complete field, then opens that city's
 * weather screen. onCreate parses the city list XML into chCityListData, and PrepareData flattens
 * it into the suggestion list. The OK button accepts only text that equals one of those names. A
 * match goes through showDialog, which may ask for confirmation, and then to showCityData, which
 * shows a progress dialog and starts a worker thread. That thread writes the city into the history
 * file record.con, starts CityDataMain with the name as the "cityname" extra, and messages handler
 * to dismiss the dialog.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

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

/**
 * Registers itself as TextWatcher on the input field, but all three callbacks are empty, so typing
 * only drives the adapter's own filtering.
 */
public class CitySelect extends Activity implements TextWatcher{
	
	/**
	 * Holds the parsed city list, filled by ReadCityListData and read by PrepareData. It stays
	 * null if neither the stored XML nor the bundled XML parses.
	 */
	private ChCityListData chCityListData;
	/**
	 * Handed from showCityData to the worker thread. It is assigned before the thread starts, so
	 * the thread reads the new value.
	 */
	private String requestcityname="";
    /**
     * Created in showCityData and dismissed by handler once the worker thread has finished.
     */
    private ProgressDialog mDialog1 = null; 

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityselect); 
        
        // Only closing a stream throws out of ReadCityListData; parse failures are logged inside
        // it.
        try {
			ReadCityListData("DLCCList.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}  
        
    	// The same list backs both the suggestions and the exact-match check in the OK handler.
    	ArrayList<String> strlist = PrepareData();
        Log.d("cydebug", "strlist = "+String.valueOf(strlist.size()));

        final ArrayAdapter<String> adapter =
            new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, strlist);
        final AutoCompleteTextView textView =
            (AutoCompleteTextView) findViewById(R.id.auto_complete);
        textView.setAdapter(adapter);

        textView.addTextChangedListener(this);


        // 初始化按钮事件
        textView.setThreshold(1);

        Button button_okButton = (Button) findViewById(R.id.auto_ok);
        button_okButton.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                final String cityString = textView.getText().toString();
                // exist becomes 1 when the text equals a list entry exactly, including case and
                // spacing. Otherwise a toast reports that there is no data for that city.
                int exist = 0;
            	for(int i=0; i < strlist.size(); i++){
            		if(strlist.get(i).equals(cityString)){
            			showDialog(cityString);
            			exist = 1;
            		}
            	}
                if(exist == 0)
            	{
            		Toast.makeText(CitySelect.this, "没有该城市数据，请选择其它城市！", Toast.LENGTH_SHORT).show();
            	}
            }
        });
        
        Button button_selectmore = (Button) findViewById(R.id.otherselect);
        button_selectmore.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
				// Switches to the province/city browser and finishes this activity, so it is not
				// left on the back stack.
				Intent intent = new Intent(CitySelect.this,CitySelectMore.class);
				startActivity(intent);
				finish();
			}
		});
    }

	public void afterTextChanged(Editable arg0) {
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
    
    
	/**
	 * Concatenates each group's city names in list order. For example, groups holding 3 and 2
	 * names give a 5-entry list.
	 */
	private ArrayList<String> PrepareData(){
		ArrayList<String> strlist = new ArrayList<String>();
        int num = chCityListData.getAllChCity().size();
        for(int i=0; i<num; i++)
        {
        	strlist.addAll(chCityListData.getAllChCity().get(i).getCityname());
        }
		return strlist;
	}
	
	/**
	 * Runs getCitydata off the UI thread, then posts an empty message so that handler dismisses
	 * the progress dialog on the UI thread.
	 */
	class myThread extends Thread{
		public void run() {
			getCitydata();
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Created while the activity is constructed, so it runs on the UI thread's looper. Any message
	 * it receives dismisses mDialog1.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			mDialog1.dismiss();
		}
	};
	
    /**
     * Prefers a copy named by filename in the app's private storage and uses the bundled
     * R.raw.chcity if that cannot be opened or parsed.
     */
    private void ReadCityListData(String filename) throws IOException
    {
		InputStream is = null;
		
		//读取当前目录的文件，失败则读取资源中的城市列表
		try{
			is = openFileInput(filename);
		}catch(Exception e) {
			is = this.getResources().openRawResource(R.raw.chcity);
		}
		if (is != null) {
			//解析城市列表
    		SAXParserFactory spfactory = SAXParserFactory.newInstance();
    		spfactory.setNamespaceAware(true);
    		SAXParser sparser;
			try {
				sparser = spfactory.newSAXParser();

	    		XMLReader xreader = sparser.getXMLReader();
	    		ChCityListHandler cclhandler = new ChCityListHandler();			
	    		
	    		xreader.setContentHandler(cclhandler);
	    		InputSource isSource = new InputSource(is);
	    		// Tells the parser to decode the byte stream as UTF-8.
	    		isSource.setEncoding("utf-8");
				xreader.parse(isSource);
				
				// The field is replaced only after a full parse; on failure it keeps its previous
				// value.
				chCityListData = cclhandler.getChCityListData();
				
			}catch(Exception e) 
			{
	    		Log.e("xmlparseerror", e.toString());
	    		// A damaged copy is dropped, and the bundled list is read instead.
	    		if (deleteFile(filename))
	    			ReadCityListData(filename);
			}
    		
			// Runs after any recursive retry has returned. If the bundled resource also fails to
			// parse, deleteFile finds no stored copy and returns false, so the recursion stops.
			is.close();
		}
	}
    
	public void showCityData(String cityname)
	{
    	// A new dialog is made for each request and replaces the one held in mDialog1, before the
    	// thread that leads to its dismissal starts.
    	mDialog1 = new ProgressDialog(this);
    	mDialog1.setTitle("请稍侯...");
    	mDialog1.setMessage("正在进入详细数据界面...");
    	mDialog1.show();
		requestcityname = cityname;
		myThread thread = new myThread();
		thread.start();
	}
	
	private void getCitydata()
	{
		// Runs on the worker thread, and the history file is updated before CityDataMain is
		// started.
		UpdateRecordCityList(requestcityname);
    	Intent intent = new Intent();
    	intent.setClass(this, CityDataMain.class);
		Bundle bundle = new Bundle();
		bundle.putString("cityname", requestcityname);
		intent.putExtras(bundle);				
		startActivity(intent);

	}
	
	/**
	 * Loads the saved names from record.con into a fresh HistoryCity and adds cityname with the
	 * limit stored under HISTORYCITY_NUM in the CONFIG_DEFAULT preferences (5 when unset). It then
	 * writes the list back. A missing file leaves the history empty before the add.
	 */
	private void UpdateRecordCityList(String cityname)
	{
		//读存储中最近显示的城市
		HistoryCity historyCity = new HistoryCity();
		String filedata = readRecord("record.con");
		if(filedata != null){
			getCityListFromString(historyCity,filedata);
		}
		//将当前城市更新到记录中
		SharedPreferences defaultset = getSharedPreferences(getResources().getString(R.string.CONFIG_DEFAULT),MODE_PRIVATE);
		String historycity_num = getResources().getString(R.string.HISTORYCITY_NUM);
		int num = defaultset.getInt(historycity_num, 5);
		historyCity.addcityname(cityname, num);
		saveCityListFromString(historyCity);
		
	}
	/**
	 * Sizes a char buffer from available() and reads the file into it in one call. Returns null
	 * when the file cannot be opened or read.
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
			catch (Exception e) {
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
	 * Splits on commas, keeping only text followed by a comma and skipping empty pieces. For
	 * example, "A,,B," gives [A, B], while "A,B" gives [A] because B has no trailing comma. The
	 * result replaces historyCity's names.
	 */
	public void getCityListFromString(HistoryCity historyCity, String filedata)
	{
		String newcityname;
		int endloc = 0;
		endloc = filedata.indexOf(",");
		ArrayList<String> cn = new ArrayList<String>();
		while(filedata.indexOf(",") != -1){
			endloc = filedata.indexOf(",");
			newcityname = filedata.substring(0, endloc);
			if(!newcityname.equals(""))
				cn.add(newcityname);
			filedata = filedata.substring(endloc+1,filedata.length());
			
		}
		historyCity.setcityname(cn);
	}
	
	/**
	 * Writes every name followed by a comma, so [A, B] becomes "A,B,", the form
	 * getCityListFromString reads back. record.con is overwritten each time, and write errors are
	 * ignored.
	 */
	public void saveCityListFromString(HistoryCity historyCity)
	{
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
	
	 private void showDialog(String cityName) {
			// SHOWDIALOG stays 0 until the user ticks the check box and confirms. After that,
			// every selection goes straight to showCityData.
			final SharedPreferences showdialog = getSharedPreferences("CONFIG_OTHER", MODE_PRIVATE);
			int t = showdialog.getInt("SHOWDIALOG", 0);
			if(t==0) {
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
						// Cancel closes the dialog without loading any city data.
						public void onClick(DialogInterface dialog,
								int whichButton) {}
					}).create();
			dlg.show();
			}else showCityData(cityName);		
	    }
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Acts only on the first HOME key event, not on auto-repeats. It restarts this package
		// through ActivityManager, opens the home screen, and finishes the activity.
		if(keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0)
		{
			ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			 
			//restart this application's package
			activityManager.restartPackage(getPackageName());
			Intent i= new Intent();
	        i.setAction(Intent.ACTION_MAIN);
	        i.addCategory(Intent.CATEGORY_HOME);
	        startActivity(i); 
	        finish(); 
	        return super.onKeyDown(keyCode, event);
		}
		else{
		    return super.onKeyDown(keyCode, event);
		}
	}
}
