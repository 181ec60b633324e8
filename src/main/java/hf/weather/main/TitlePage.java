/*
 * Drives the title screen. onCreate reads the network and default-city preferences into First_use
 * and Defaultcity_set, and a touch uses them to route to network settings, city selection or the
 * default city's data screen. On that last route a notice dialog may appear first. A worker thread
 * then records the default city in the comma-separated history file record.con and starts
 * DefaultCityMain, and a Handler dismisses the progress dialog back on the UI thread. The options
 * menu and the Back and Home keys open the settings or about screens, or leave for the home
 * screen.
 */
package hf.weather.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import hf.weather.R;
import hf.weather.dataface.DefaultCityMain;
import hf.weather.record.HistoryCity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class TitlePage extends Activity {
	private RelativeLayout relativeLayout;	
	
	/**
	 * Holds the stored NETCHOOSE value: -1 when it was never written, 0 when no network type is
	 * enabled, 1 otherwise.
	 */
	private int First_use=0;
	/**
	 * 1 once a usable default city name is stored, else 0.
	 */
	private int Defaultcity_set=0;	
	private String Default_cityname="";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		First_use=0;
		Defaultcity_set=0;		
		
		relativeLayout=(RelativeLayout)findViewById(R.id.RL_background);
		
		SharedPreferences netset=getSharedPreferences(getResources().getString(R.string.CONFIG_NETWORK), MODE_PRIVATE);
		// -1 means NETCHOOSE has never been written, and in that case GPRS is switched on as the
		// starting network choice.
		First_use=netset.getInt(getResources().getString(R.string.NETCHOOSE), -1);
		if(First_use==-1)
			netset.edit().putInt(getResources().getString(R.string.GPRS), 1).commit();
		
		SharedPreferences defaultset=getSharedPreferences(getResources().getString(R.string.CONFIG_DEFAULT), MODE_PRIVATE);
		String defaultcityset=getResources().getString(R.string.DEFAULT_CIYT);		
		Default_cityname=defaultset.getString(defaultcityset, null);
		// A null, empty or nodefault name leaves Defaultcity_set at 0, so a touch opens city
		// selection.
		if(Default_cityname==null||Default_cityname==""||Default_cityname.equals("nodefault"))
			defaultset.edit().putString(defaultcityset, "nodefault");
		else
			Defaultcity_set=1;
	}

	/**
	 * Loads the saved history list, passes the new name and the HISTORYCITY_NUM cap (5 when unset)
	 * to HistoryCity.addcityname, then rewrites the whole file; a missing file starts from an
	 * empty HistoryCity.
	 */
	private void UpdateRecordCityList(String cityname){
		HistoryCity historyCity = new HistoryCity();
		String filedata = readRecord("record.con");//总的数据
		
		if(filedata != null) {
	        getCityListFromString(historyCity, filedata);
        }
		
        SharedPreferences defaultset=getSharedPreferences(getResources().getString(R.string.CONFIG_DEFAULT), MODE_PRIVATE);
        String historycity_num=getResources().getString(R.string.HISTORYCITY_NUM);		
     	int num=defaultset.getInt(historycity_num, 5);
     	
     	historyCity.addcityname(cityname, num);
     	saveCityListFromString(historyCity);
	}
	
	/**
	 * Returns the whole file as text, or null when it cannot be opened or read, as before
	 * record.con first exists. The buffer is sized from available() and filled by a single read
	 * call.
	 */
	public String readRecord(String filename) {
		String data = null;
		FileInputStream fIn = null;
		InputStreamReader isr = null;

		try {
			fIn = openFileInput(filename);
			int length = fIn.available();
			char[] inputBuffer = new char[length];
			isr = new InputStreamReader(fIn);
			isr.read(inputBuffer);
			data = new String(inputBuffer);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("cyerror", "no file!");
		} finally {
			try {
				if (fIn != null) {
					fIn.close();
				}
				if (isr != null) {
					isr.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	/**
	 * Splits on commas and keeps only non-empty pieces, replacing the list in historyCity; text
	 * after the last comma is dropped. For example "a,,b,c" yields [a, b]. Files written by
	 * saveCityListFromString end with a comma, so every name in them survives.
	 */
	public void getCityListFromString(HistoryCity historyCity, String filedata) {
		int position = filedata.indexOf(",");
		String newcityname;
		ArrayList<String> cn = new ArrayList<String>();
		while(filedata.indexOf(",") != -1) {
			position = filedata.indexOf(",");
			newcityname = filedata.substring(0, position);
			if(!newcityname.equals("")) {
				cn.add(newcityname);
			}
			filedata = filedata.substring(position + 1, filedata.length());
		}
		historyCity.setcityname(cn);
    }

    /**
     * Writes each name followed by a comma, so [a, b] becomes "a,b,", overwriting record.con as
     * UTF-8; write errors are ignored.
     */
    public void saveCityListFromString(HistoryCity historyCity) {
    	String data = "";
    	FileOutputStream fOut = null;
    	OutputStreamWriter osw = null;
        
        for(int i = 0; i < historyCity.getcityname().size(); i ++) {
        	data += historyCity.getcityname().get(i);
        	data += ",";
        }

		try {								   														
			fOut = openFileOutput("record.con", MODE_PRIVATE);
			osw = new OutputStreamWriter(fOut, "utf-8");
			osw.write(data);		
			osw.flush();								
		} catch (Exception e) {
	
		} finally {
			try {
				osw.close();
				fOut.close();
			} catch (IOException e) {
		
			}			
		}
        
    }
    
	/**
	 * Menu item ids, consecutive from Menu.FIRST and matched in onOptionsItemSelected.
	 */
	public static final int ITEM0 = Menu.FIRST;
	public static final int ITEM1 = Menu.FIRST + 1;
	public static final int ITEM2 = Menu.FIRST + 2;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0,ITEM0,0,"参数设置");
		menu.add(0,ITEM1,0,"关于...");
		menu.add(0,ITEM2,0,"退出");
		
		menu.findItem(ITEM0);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case ITEM0:
			actionClickMenuItem0();
			break;
		case ITEM1:
			actionClickMenuItem1();
			break;
		case ITEM2:
			actionClickMenuItem2();
			break;
		}
		return super.onOptionsItemSelected(item);
		
	}
	
	private void actionClickMenuItem0() {
		Intent intent = new Intent(this, ConfigSet.class);
		startActivity(intent);
	}
	
	private void actionClickMenuItem1() {
		Intent intent = new Intent(this, About.class);
		startActivity(intent);
	}
	
	private void actionClickMenuItem2() {
		ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE); 
        activityManager.restartPackage(getPackageName());
		
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		
		startActivity(i);//返回到主屏幕
		finish();
	}
	
	private ProgressDialog mDialog1 = null;   
	public boolean onTouchEvent(MotionEvent event){
		// Only the press triggers routing, not a move or a release, and every branch but the
		// dialog one finishes this activity. First_use is compared with 0, so a stored -1 or 1
		// falls through to the default-city check.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(First_use==0){
				Intent i = new Intent(); 
			    i.setClass(TitlePage.this, ConfigSet.class);
			    startActivity(i);
			    finish();
			}
			else if(Defaultcity_set==0){
				Intent i = new Intent(); 
			    i.setClass(TitlePage.this, CityChoose.class);
			    startActivity(i);
			    finish();
			}
			else{
				showDialog();
			}
		}
		return super.onTouchEvent(event);
	}
	
	private void showDialog() {
		// SHOWDIALOG 0 (the default) shows the notice. Once the user ticks the checkbox and
		// confirms, 1 is stored and later touches go straight to the progress dialog and worker
		// thread.
		SharedPreferences showdialog=getSharedPreferences("CONFIG_OTHER", MODE_PRIVATE);
		int t=showdialog.getInt("SHOWDIALOG", 0);
		if(t==0){
			final View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_firstuse_checkbutton, null);
			AlertDialog dlg = new AlertDialog.Builder(this)
			.setTitle("流量信息")
			.setView(textEntryView)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int whichButton) {
					CheckBox checkBox=(CheckBox)textEntryView.findViewById(R.id.dialog_checkbox);
					if(checkBox.isChecked()){
						showdialog.edit().putInt("SHOWDIALOG", 1).commit();
					}
					// mDialog1 is set before the thread starts, so it is in place when the
					// thread's message reaches the handler.
					mDialog1 = new ProgressDialog(TitlePage.this);
					mDialog1.setTitle("请稍侯...");
					mDialog1.setMessage("正在进入详细数据界面...");
					mDialog1.show();
					myThread thread = new myThread();
			        thread.start();
					
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener(){
				// Cancel only closes the dialog, leaving the title screen up for another touch.
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create();
			dlg.show();
		}
		else{
			mDialog1 = new ProgressDialog(TitlePage.this);
			mDialog1.setTitle("请稍侯...");
			mDialog1.setMessage("正在进入详细数据界面...");
			mDialog1.show();
			myThread thread = new myThread();
	        thread.start();
		}
	}
	
	/**
	 * Runs the file update off the UI thread, then starts the data screen and sends an empty
	 * message so the handler can dismiss the progress dialog.
	 */
	class myThread extends Thread{
        public void run(){
        	UpdateRecordCityList(Default_cityname);
        	Intent intent = new Intent();  
			intent.setClass(TitlePage.this, DefaultCityMain.class);
			startActivity(intent);  
        	Message msg = new Message();
            handler.sendMessage(msg);
        }
	}
	/**
	 * Created on the UI thread along with the activity, so handleMessage runs there, where dialogs
	 * may be touched.
	 */
	private Handler handler = new Handler(){
		 public void handleMessage(Message msg) {   
			 mDialog1.dismiss();

		 }
    };
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back goes to the home screen and finishes without restartPackage, while Home calls
		// restartPackage first; both still pass the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);//返回到主屏幕
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_HOME
				&& event.getRepeatCount() == 0) {
			ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE); 
	        activityManager.restartPackage(getPackageName());
	        
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);//返回到主屏幕
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStart() {
		// relativeLayout is set in onCreate, which runs before onStart; the portrait or landscape
		// title image follows the current orientation.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			relativeLayout.setBackgroundResource(R.drawable.title);
		} else {
			relativeLayout.setBackgroundResource(R.drawable.title_h);
		}
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			relativeLayout.setBackgroundResource(R.drawable.title);
		} else {
			relativeLayout.setBackgroundResource(R.drawable.title_h);
		}
		super.onConfigurationChanged(newConfig);
	}
}
