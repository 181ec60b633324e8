/*
 * Shows the cities looked up recently, read from the private file record.con, and lets the user
 * tap one or open CitySelect for a fuller list. Before showing them, it trims the list to the
 * count stored in shared preferences and writes it back to the file. Tapping a city may first show
 * a one-time data-usage dialog. showCityData then stores the name in requestcityname, shows a
 * progress dialog and starts a worker thread; the thread opens CityDataMain and posts a message so
 * the handler can close the dialog. The options menu and the Back and Home keys lead to settings,
 * about, the title page or the home screen.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import hf.weather.R;
import hf.weather.dataface.CityDataMain;
import hf.weather.record.HistoryCity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CityChoose extends Activity {
	/**
	 * Created only when record.con could be read; otherwise it stays null and no history list is
	 * shown.
	 */
	private HistoryCity historyCity;  //调用历史城市类

	/**
	 * Consecutive menu ids starting at Menu.FIRST, added in onCreateOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	public final static int ITEM0 = Menu.FIRST;
	public final static int ITEM1 = Menu.FIRST + 1;
	public final static int ITEM2 = Menu.FIRST + 2;
	/**
	 * Hands the chosen city from showCityData to the worker thread; it is set before the thread
	 * starts, so the thread sees the new name.
	 */
	private String  requestcityname="";
	//进度条				
	private ProgressDialog   mDialog1 = null;
		

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citychoose);
		String filedata = null;
		/**
		 *读取最近查阅的城市
		 */
		filedata = readRecord("record.con");
		
		// readRecord returns null when the file cannot be opened, for example before any city has
		// been saved. The history list and its click listener are then skipped, and only the
		// other-city button is wired.
		if(filedata != null) {
			//新建一个记录城市类，存储最近查阅的城市的名称
			historyCity = new HistoryCity();

			//解析文本文件，得到历史城市列表
			getCityListFromString(historyCity, filedata);
			
			//列表中是否存在城市名称
			if(! historyCity.getcityname().isEmpty()) {
				// 控制最近查阅的城市，依据配置文件
				SharedPreferences defaultset = getSharedPreferences(getResources().getString(R.string.CONFIG_DEFAULT), Activity.MODE_PRIVATE);
				String historycity_num = getResources().getString(R.string.HISTORYCITY_NUM);
				// 5 is used until CityHistoryNum has stored a count; that screen reads the same
				// preferences name and key with the same default.
				int num = defaultset.getInt(historycity_num, 5);
				//清除List中的项，最后只保留最近的num个
				historyCity.removecityname(num);
				//最后的结果，写入文本文件
				saveCityListFromString(historyCity);

				//如果列表中存在历史城市，显示到列表
				ListView HCityList = (ListView) findViewById(R.id.hcitylist);
				// The adapter is filled from the list returned by swapSequence, not from the order
				// in which the names are stored.
				ArrayAdapter<String> hadapterCity = new ArrayAdapter<String>(CityChoose.this,
						android.R.layout.simple_list_item_1, historyCity.swapSequence());
				hadapterCity.setDropDownViewResource(android.R.layout.simple_list_item_1);
				HCityList.setAdapter(hadapterCity);

				// 如果选择城市，跳转到 citydatamain
				AdapterView.OnItemClickListener citySelectedlistener = new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Each row's text is the city name itself, so it can be passed straight on
						// as the request name.
						String cityname = HCityList.getItemAtPosition(position).toString();						
						showDialog(cityname);
					
					}
				};

				HCityList.setOnItemClickListener(citySelectedlistener);
			}
		}

		//跳转更多城市按钮
		Button button_othercity = (Button) findViewById(R.id.othercity);
		// Opens CitySelect without finishing this activity, so Back there can return here.
		button_othercity.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CityChoose.this, CitySelect.class);
				startActivity(intent);
			}

		});
	
	}

	/*
	 * 功能 : 读取文本文件内容 
	 * 参数 : filename 文件名称 
	 * 返回 : 记录历史城市的字符串
	 */

	public String readRecord(String filename) {
		// Reads the whole file in one pass: available() sizes a char buffer, and a single read
		// fills it. Any exception, such as a missing file, is logged, and null is returned to the
		// caller.
		int len;
		char[] tempchars;
		FileInputStream fin = null;
		InputStreamReader inputstreamreader = null;
		String str = null;
		try {
			fin = openFileInput(filename);
			len = fin.available();
			tempchars = new char[len];
			inputstreamreader = new InputStreamReader(fin);
			inputstreamreader.read(tempchars);
			str = new String(tempchars);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("cyerror", "no file!");

		} finally {
			// Both streams are closed whether the read succeeded or not; a close failure is only
			// printed.
			try {
				if (fin != null) {
					fin.close();
				}

				if (inputstreamreader != null) {
					inputstreamreader.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return str;

	}

	/*
	 * 功能 : 存储文本文件内容 参数 : filename 文件名称 str 要存储的字符串
	 * 
	 */
	public void writeRecord(String filename, String str) {
		// Opening in MODE_PRIVATE without the append flag replaces any earlier content of the file
		// with str.
		FileOutputStream fout = null;
		OutputStreamWriter outputstreamwriter = null;
		try {
			fout = openFileOutput(filename, Context.MODE_PRIVATE);
			outputstreamwriter = new OutputStreamWriter(fout);
			outputstreamwriter.write(str);
			outputstreamwriter.flush();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				outputstreamwriter.close();
				fout.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 功能 ： 将文本字符串转换为容器类－城市记录类
	 * 参数 historyCity : 记录城市的容器类，返回城市的名称列表
	 *      filedata： 从文本文件中获得记录历史城市的字符串
	 */
	public void getCityListFromString(HistoryCity historyCity, String filedata) {
		// Splits on commas and keeps only text that is followed by a comma. For example, "A,,B,C"
		// yields [A, B]: the empty piece between the two commas is skipped, and the trailing C is
		// dropped. saveCityListFromString ends every name with a comma, so each saved name comes
		// back.
		int index=0;

		//获得',' 在字符串中的位置，存储于index
		index = filedata.indexOf(",");

		String newcityname;
		ArrayList<String> cn = new ArrayList<String>();

		// Each pass takes the text before the first comma, then cuts the string just after that
		// comma; the loop ends once no comma is left.
		while(filedata.indexOf(",")!=-1) {
			index = filedata.indexOf(",");
			newcityname = filedata.substring(0, index);
			// Empty pieces from doubled or leading commas are not added as cities.
			if(!newcityname.equals("")) {
				cn.add(newcityname);
			}
			//抽取余下字符
			filedata = filedata.substring(index+1,filedata.length());

		}

		// Replaces whatever list historyCity held before.
		historyCity.setcityname(cn);
	}
	
	
    /**
     * 显示全部详细数据
     * @param cityname 城市名称
     */
	public void showCityData(String cityname) {
		
		// The dialog is shown on the UI thread before the worker starts; the handler closes it
		// once the thread has called startActivity.
		mDialog1 = new ProgressDialog(CityChoose.this);  
		mDialog1.setTitle("请稍侯...");  		 
		mDialog1.setMessage("正在进入详细数据界面...");  
		mDialog1.show();
		
		// Must be assigned before thread.start(), because getCitydata reads this field on the new
		// thread.
		requestcityname = cityname;
		myThread thread = new myThread();
		thread.start();
		
	}
	
	//打开详细数据界面，并通知关闭进度条
	class myThread extends Thread{
		/**
		 * Runs on the worker thread. It starts CityDataMain, then sends an empty message so the
		 * dialog is closed on the UI thread.
		 */
		public void run(){
			
			getCitydata();	
			
			Message msg = new Message();
			// The message carries no data; receiving any message is the signal to dismiss the
			// dialog.
			handler.sendMessage(msg);
		}
	}
	
	
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, the main
     * thread, so handleMessage may touch the dialog.
     */
    private Handler handler = new Handler(){
    	
    	@Override
    	public void handleMessage (Message msg) {
    		mDialog1.dismiss();  
    		
    	}
    	
    };
	/**
	 * Passes the city to CityDataMain under the "cityname" extra key.
	 */
	private void getCitydata() {
	     Intent intent = new Intent();
	     //定义Intent要启动的类
	     intent.setClass(this,CityDataMain.class);
	     //定义一个Bundle对象，用于存放要传递的数据
	     Bundle bundle = new Bundle();
	     bundle.putString("cityname", requestcityname);
	     //将bundle对象assign给intent
	     intent.putExtras(bundle);
	     //启动Activity:B
	     startActivity(intent);
		
		
	}
	
    /**
     * 按经纬度显示全部详细数据
     * @param lat 纬度
     * @param lng 经度
     */
	public void showCityDataByLat(double lat, double lng) {
		// Sends coordinates under the "lat" and "lng" extra keys instead of a "cityname" key.
		Intent intent = new Intent();
	     //定义Intent要启动的类
	     intent.setClass(this,CityDataMain.class);
	     //定义一个Bundle对象，用于存放要传递的数据
	     Bundle bundle = new Bundle();
	     bundle.putDouble("lat", lat);
	     bundle.putDouble("lng", lng);
	     //将bundle对象assign给intent
	     intent.putExtras(bundle);
	     //启动Activity:B
	     startActivity(intent);
		
	}

	/**
	 * 功能： 将历史城市名称以逗号分隔写入 record.con
	 * 参数 historyCity：记录历史城市的容器类
	 */
	public void  saveCityListFromString(HistoryCity historyCity) {

		// Joins the names in stored order, each followed by a comma; for example, [A, B] becomes
		// "A,B,". That is the format getCityListFromString parses.
		String str= "";
		FileOutputStream fout = null;
		OutputStreamWriter outputstreamwriter = null;
		
		//数据保存时用逗号分隔
		for(int i = 0;i< historyCity.getcityname().size(); i++) {			
			str = str + historyCity.getcityname().get(i);
			str += ",";
		}
		
		// If opening or writing throws, the method returns without logging anything.
		try {
			fout = openFileOutput("record.con", Context.MODE_PRIVATE);
			outputstreamwriter = new OutputStreamWriter(fout, "utf-8");
			outputstreamwriter.write(str);
			outputstreamwriter.flush();
		}catch (Exception e) {
			return;
		
		}finally {
			try {
				outputstreamwriter.close();
				fout.close();
			}catch(IOException e) {
				
			}
		}
		
	}

	
	//创建菜单
	@Override 
		public boolean onCreateOptionsMenu(Menu menu) {			 
			super.onCreateOptionsMenu(menu);			 
			// Item titles are "settings", "about..." and "exit".
			menu.add(0, ITEM0, 0, "参数设置");	 
			menu.add(0, ITEM1, 0, "关于...");		
			menu.add(0, ITEM2, 0, "退出");	
			menu.findItem(ITEM0); 			
			return true;	
		}
	
		@Override 	
		public boolean onOptionsItemSelected(MenuItem item) {		
			// Runs the action for the chosen id; every selection is still passed on to the
			// superclass for the return value.
			switch (item.getItemId()) {		  		
			case ITEM0:    				
				{			
					actionClickMenuItem0(); 
					break;    			}		  	
			case ITEM1:		    		
				{			
					actionClickMenuItem1(); 
					break;    			}	
			case ITEM2:		    		
			{			
				actionClickMenuItem2(); 
				break;    			}
			}
			return super.onOptionsItemSelected(item);	
		}
		
		private void actionClickMenuItem0(){		 
			Intent intent = new Intent(this, ConfigSet.class ); 		
			startActivity(intent);	
		}
		private void actionClickMenuItem1(){		 
			Intent intent = new Intent(this, About.class ); 		
			startActivity(intent);	
		}
		
		//首次使用时提示流量信息，可勾选不再提示
		private void  showDialog(final String cityName) {
			// The "SHOWDIALOG" value in CONFIG_OTHER is 0 until the user ticks the box and presses
			// OK, which stores 1. After that, cities open without the dialog.
			final SharedPreferences showdialog = getSharedPreferences("CONFIG_OTHER", Activity.MODE_PRIVATE);

			int t = showdialog.getInt("SHOWDIALOG", 0);
			if(t==0){
				// The checkbox is part of this inflated view, not the activity layout, so it is
				// looked up through textEntryView.
				LayoutInflater factory = LayoutInflater.from(CityChoose.this);
				 final View textEntryView = factory.inflate(R.layout.dialog_firstuse_checkbutton, null);
				    AlertDialog dlg = new AlertDialog.Builder(this)   
				                        .setTitle("流量信息")   
				                        .setView(textEntryView)    
				                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {    
				                               
				                              @Override   
				                              public void onClick(DialogInterface dialog,    
				                                        int whichButton) {   
				                                    
				                        	   CheckBox checkBox = (CheckBox) textEntryView.findViewById(R.id.dialog_checkbox);
				                        	   if(checkBox.isChecked()){
				                        		   
				                        		   showdialog.edit().putInt("SHOWDIALOG", 1).commit();
				                        	   }
				                        	   
				                        	   // OK always opens the city, ticked or not; Cancel
				                        	   // just closes the dialog and opens nothing.
				                        	   showCityData(cityName);
				                              }   
				                                 
				                          })    
				                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {     
				                                 
				                              @Override   
				                              public void onClick(DialogInterface dialog,   
				                                        int whichButton) {   
				                              }   
				                          })    
				                        .create();   
				    dlg.show();   
				    
				    
			} else {
				
				showCityData(cityName);
			}
			
			
		}
		
		private void actionClickMenuItem2() {
			
			// Calls restartPackage on the app's own package, starts the home screen and finishes
			// this activity.
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);   
			activityManager.restartPackage(CityChoose.this.getPackageName()); 
			Intent i= new Intent(); 
			i.setAction(Intent.ACTION_MAIN); 
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			finish();
		}
		
		
		 @Override 
		   // 安卓手机中包含esc键和主页键，通过这两种键的点击来实现 程序 的结束
		   public boolean onKeyDown(int keyCode, KeyEvent event) {
			   ActivityManager activityManager;
		   // Back opens TitlePage and finishes this activity instead of returning to whatever came
		   // before. The repeat-count check ignores auto-repeat.
		   if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			   
			Intent intent = new Intent(CityChoose.this, TitlePage.class);
			//启动Activity:A
			startActivity(intent);
			//关闭实例B
			finish();
		   }
		   if ((keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
			   
			   activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);   
			   activityManager.restartPackage(CityChoose.this.getPackageName()); 
			   
			   Intent i= new Intent(); 
			   i.setAction(Intent.ACTION_MAIN); 
			   i.addCategory(Intent.CATEGORY_HOME);
			   startActivity(i);
			   finish();
			   }	   
		// Every key, including the Back and Home cases handled above, still goes on to the default
		// handling.
		return super.onKeyDown(keyCode, event);

		}
}
