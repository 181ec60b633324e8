/*
 * Shows one city's weather on one of three pages: a multi-day forecast, current conditions, or a
 * list of daily indices. The city's XML is read from app-private storage or downloaded. onCreate
 * starts myThread, which runs getCityData off the UI thread and posts message 0 or 1 to handler;
 * handler then rebuilds the screen through showCityData and createLayout, which read the cityData
 * field that ReadCityData replaces after each successful parse. The update button goes through
 * showDialog to updateTask; its background step calls updateCityData, and its result becomes
 * handler messages 2 to 4. After fetches, updateAdv compares the advertisement ids in cityData
 * with ids kept in the ADV_FLG preferences, downloads changed images as JPEG files, and
 * setadvBackground paints them behind the city name bar.
 */
package hf.weather.dataface;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hf.weather.R;
import hf.weather.advdata.Adv;
import hf.weather.advdata.AdvHandler;
import hf.weather.advdata.Advgroup;
import hf.weather.dataclass.CityData;
import hf.weather.dataclass.CityDataHandler;
import hf.weather.dataclass.DecodeData;
import hf.weather.dataclass.ZuType;
import hf.weather.imgdata.Base64Coder;
import hf.weather.main.About;
import hf.weather.main.CityChoose;
import hf.weather.main.ConfigSet;
import hf.weather.network.AdvNetwork;
import hf.weather.network.Network;
import hf.weather.widget.WidgetService;
import hf.weather.widgetdata.WidgetCF;
import hf.weather.widgetdata.WidgetCFHandler;
import hf.weather.widgetdata.WidgetSK;
import hf.weather.widgetdata.WidgetSKHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The touch and gesture callbacks declared below all return false or do nothing, so they consume
 * no events.
 */
public class CityDataMain extends Activity implements View.OnTouchListener,
	GestureDetector.OnGestureListener{
	/**
	 * Consecutive menu ids starting at Menu.FIRST; onCreateOptionsMenu adds them and
	 * onOptionsItemSelected dispatches on them.
	 */
	public final static int ITEM0 = Menu.FIRST;
	public final static int ITEM1 = Menu.FIRST + 1;
	public final static int ITEM2 = Menu.FIRST + 2;
	/**
	 * Filled from the launching intent's extras in onCreate. An empty cityname makes getCityData
	 * build the cache file name from lat and lng instead.
	 */
	private String cityname="";
	private String lat="";
	private String lng="";
	private LinearLayout layoutnew;
	/**
	 * Name of the private file holding the current city's XML. getCityData sets it, and
	 * updateCityData writes to it, so an update must follow the initial load. It is also the key
	 * of the save time in the "filetime" preferences.
	 */
	private String  filepwdString="";
	/**
	 * Page shown when handler message 0 arrives; the three page buttons update it before
	 * redrawing.
	 */
	private int CurrentStatus=0;
	private CityData cityData;//读取的数据
	private Button button_update;
	/**
	 * Per-page markers set by isAdvnew when the server's ad id differs from the stored one;
	 * updateAdv reads each into the request and resets it to false.
	 */
	private Boolean  newcfadv=false;
	private Boolean newskadv=false;
	private Boolean newzuadv=false;
	/**
	 * The three pages, as the status that showCityData, CurrentStatus and the ad files use.
	 */
	private final int CF_7D = 0;
	private final int SK=1;
	private final int ZU=2;
	/**
	 * Ad images are written and read through this absolute path with java.io.File, not through
	 * openFileInput/openFileOutput.
	 */
	final String FILE_PATH = "/data/data/hf.weather/files/";
	/**
	 * These names must match what convertStrtoImgFile builds as type + "_adv.jpg", so ad types
	 * "CF", "SK" and "ZU" land on these files.
	 */
	final String CFADVFILENAME="CF_adv.jpg";
	final String SKADVFILENAME="SK_adv.jpg";
	final String ZUADVFILENAME="ZU_adv.jpg";
	private Network network =null;
	private String requestcityname="";
	/**
	 * Guard so at most one updateTask is started from the update button; it is set before execute
	 * and cleared by handler messages 2, 3 and 4.
	 */
	private Boolean buttonclick=false;
	/**
	 * Status text from Network.getNetworkStatus. The failure dialog shows it, and updateCityData
	 * treats the exact value "true" as network available.
	 */
	private String netstatusString="";
	private ProgressDialog mDialog1 = null;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; this one enables the title-bar
		// spinner toggled during updates.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.tab_stationdata);
		// The intent is expected to carry "cityname", "lat" and "lng" extras.
		Bundle bundle=this.getIntent().getExtras();
		cityname=bundle.getString("cityname");
		lat=bundle.getString("lat");
		lng=bundle.getString("lng");
		// Loading may hit the network, so it runs on a worker thread and reports back through
		// handler messages.
		myThread thread=new myThread();
		thread.start();	
	}

	/**
	 * Rebuilds the whole screen for the given page, using the loaded cityData. It is called from
	 * handler and from the page buttons themselves, and re-registers every button listener on each
	 * call.
	 */
	private void showCityData(int status){
	
		//设置NAME标题栏
		LinearLayout citynameLayout=(LinearLayout)findViewById(R.id.tab_cityname_layout);
		
		// The name bar's background is the stored ad image for this page, or none when no image
		// file exists.
		setadvBackground(citynameLayout, status);
		
		TextView citynameTextView = (TextView) findViewById(R.id.CityName);
		citynameTextView.setText(cityData.getName());
		Button button_other = (Button)findViewById(R.id.ButtonOtherCity);
		button_other.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Intent intent =new Intent(CityDataMain.this,CityChoose.class);
				startActivity(intent);
				finish();
			}
		});
		button_update = (Button)findViewById(R.id.ButtonUpdate);
		button_update.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showDialog();

			}
		}); 
		// The save time is looked up under the current file name; if no save was recorded, the
		// default label is shown.
		SharedPreferences filetime=getSharedPreferences("filetime", Context.MODE_PRIVATE);
		String  updatetimeString=filetime.getString(filepwdString,"未知");
		TextView updatetimeTextView = (TextView) findViewById(R.id.UpdateTime);
		updatetimeTextView.setText(updatetimeString);
		//设置显示的状态
		TextView statusTextView = (TextView) findViewById(R.id.ShowStatus);
		String statusString=null;
		// Picks the page label; any status other than the three constants gets a fallback label.
		switch (status) {
		case CF_7D:
			statusString="三天预报";
			break;
		case SK:
			statusString="实况天气";
			break;
		case ZU:
			statusString="今日指数";
			break;
		default:
			statusString="异常状态";
			break;
		}
		
		statusTextView.setText(statusString);
//数据展示栏
		LinearLayout citydataLayout=(LinearLayout)findViewById(R.id.DateLayout);
		// Old content is removed first so repeated calls replace the page instead of stacking
		// pages.
		citydataLayout.removeAllViews();
		layoutnew=createLayout(status);
		citydataLayout.addView(layoutnew);
		Button button_7d = (Button)findViewById(R.id.ButtonCf7d);
		button_7d.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// CurrentStatus is stored first so a later message 0 redraws the same page;
				// message 3 always shows the forecast page.
				CurrentStatus=CF_7D;
				showCityData(CF_7D);
				
			}
		});
		Button button_sk = (Button)findViewById(R.id.ButtonSK);
		button_sk.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				CurrentStatus=SK;
				showCityData(SK);
			}
		});
		Button button_zu = (Button)findViewById(R.id.ButtonZU);
		button_zu.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				CurrentStatus=ZU;
				showCityData(ZU);
			}
		});
	
	}

	/**
	 * Loads the city's data and returns 1 when cityData was parsed, 0 when cache and download both
	 * failed, and 2 when the network check failed. It may read the cache, fetch, save and reparse,
	 * and may refresh ads.
	 */
	private int getCityData(String cityname,String lat,String lng){
		int dataisok=0;
		requestcityname=cityname;
		//请求城市区，区域编号，返回XML数据
		//保存文件，文件名
		filepwdString="";
		// File name example: cityname "Harbin" gives "Harbin.xml"; an empty name with lat "45.7"
		// and lng "126.6" gives "45_7126_6.xml".
		if (!"".equals(cityname)) {
			filepwdString=cityname+".xml";
		}else 
		{
			filepwdString=converttofilename(lat, lng)+".xml";
		}
		
		SharedPreferences netset=getSharedPreferences(this.getResources().getString(R.string.CONFIG_NETWORK), Context.MODE_PRIVATE);

		// With the AUTO_UPDATE preference set to 1, the cache is skipped and a download is always
		// attempted; otherwise the cached file is tried first.
		if (netset.getInt(this.getResources().getString(R.string.AUTO_UPDATE), -1)==1) {
			dataisok=0;
		}else {
			try {
				dataisok=ReadCityData(filepwdString);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		// The network is only used when the cache was skipped, missing or unparsable.
		if (dataisok==0) {
			network =new Network(this);
			//得到网络的状态
			
			if (network.isNetworkAvailable(getNetset())) {

				if (!"".equals(cityname)) {
					//	获取XML数据
					String Xmldata=network.getCityData(requestcityname);
					// Responses of 100 characters or fewer count as no data: nothing is saved and
					// dataisok stays 0.
					if (Xmldata.length()>100) {
						try {
							saveData(filepwdString, Xmldata, "utf-8");
							dataisok=ReadCityData(filepwdString);
							// Ads are refreshed only after a successful parse, because updateAdv
							// reads the ad ids from cityData.
							if (dataisok==1)
								updateAdv();
						} catch (IOException e) {
							
						}	
					}
				}else {
					//	获取XML数据
					String Xmldata=network.getCityData(cityname);
					if (Xmldata.length()>100) {
						try {
							saveData(filepwdString, Xmldata, "utf-8");
							dataisok=ReadCityData(filepwdString);
						} catch (IOException e) {
							
							e.printStackTrace();
						}	
					}
				}
			}else {
				// The status text is kept for the failure dialog. Result 2 still reaches myThread
				// as a failure, because it only tests for 1.
				netstatusString=network.getNetworkStatus(getNetset());
				dataisok=2;
			}
		
		}
		return dataisok;
	}
	
	/**
	 * Refresh used by the update button. Unlike getCityData, it never reads the cache and checks
	 * the network by comparing the status text with "true". It writes to filepwdString, so
	 * getCityData must have run first.
	 */
	private int updateCityData(String cityname,String lat,String lng){
		int dataisok=0;
		//请求城市区，区域编号，返回XML数据
		Network network =new Network(this);
		//得到网络的状态
		netstatusString=network.getNetworkStatus(getNetset());
		if (netstatusString.equals("true")) {

				if (!"".equals(cityname)) {
					//	获取XML数据
					String Xmldata=network.getCityData(cityname);
					if (Xmldata.length()>100) {
						try {
							SharedPreferences defaultset=getSharedPreferences(this.getResources().getString(R.string.CONFIG_DEFAULT), Context.MODE_PRIVATE);
							String Default_cityname=this.getResources().getString(R.string.DEFAULT_CIYT);
							// The widget service is started only when the shown city equals the
							// stored default city; a built-in name is used when no default is
							// stored.
							if (cityData.getName().equals(defaultset.getString(Default_cityname, "北京"))) {
								updatewidget();
							}
							saveData(filepwdString, Xmldata, "utf-8");
							dataisok=ReadCityData(filepwdString);
						} catch (IOException e) {
							e.printStackTrace();
						}	
					}
				}else {
					//	获取XML数据
					String Xmldata=network.getCityData(cityname);
					if (Xmldata.length()>100) {
						try {
							saveData(filepwdString, Xmldata, "utf-8");
							dataisok=ReadCityData(filepwdString);
						} catch (IOException e) {
							e.printStackTrace();
						}	
					}
				}
			// Runs whenever the network was reported available, even if the download was too
			// short; it then uses the ad ids of the last parsed cityData.
			updateAdv();
		}else {
			// Status 2 becomes "w_network" in updateTask and then handler message 4.
			dataisok=2;
		}
		return dataisok;
	}
	/**
	 * Dots become underscores and the two parts are joined without a separator, e.g. "45.7" and
	 * "126.6" give "45_7126_6".
	 */
	private String converttofilename(String lat,String lng){
		return lat.replace(".","_")+lng.replace(".","_");
	
	}
	
	/**
	 * Returns 1 only when the file opens and the SAX parse completes. A missing file or any parse
	 * error gives 0, and cityData is then left as it was.
	 */
	private int ReadCityData(String  filename) throws IOException{
		InputStream is=null;
		int fileok=0;
		try {
			// openFileInput throws when the file is absent; that is caught, so is stays null and
			// the method returns 0.
			is=openFileInput(filename);
		} catch (Exception e) {
		}       
		if (is!=null) {
		    
	    	SAXParserFactory spfactory=  SAXParserFactory.newInstance();
	    	spfactory.setNamespaceAware(true);
	    	SAXParser sparser;
			try {
				sparser = spfactory.newSAXParser();
				XMLReader xreader=sparser.getXMLReader();
	            //获取XML文件处理接口handler对象

	            CityDataHandler cityDataHandler=new CityDataHandler();
	            //将自定义的handler对象设为XMLReader对象的内容处理器
	            xreader.setContentHandler(cityDataHandler);
	            InputSource isSource= new InputSource(is);
	            // UTF-8 matches the encoding that saveData and updateCityData write with.
	            isSource.setEncoding("utf-8");
	            //开始进行XML文件的解析
	            xreader.parse(isSource);
	            //获取解析完成的城市数据
	           cityData=cityDataHandler.getCityData();
	           fileok=1;
			} catch (Exception e) {
				
			}
	       
	        is.close();  
		}
		
 		return fileok;
	}
	
	/**
	 * Overwrites the private file with the string and records the time of day it was saved. A
	 * failure is only printed, so callers learn of it through the following ReadCityData.
	 */
	public void saveData(String fileName, String data,String encodeType) { 
		FileOutputStream fOut = null;
		OutputStreamWriter writerOut = null;
		try {
			fOut = openFileOutput(fileName, MODE_PRIVATE);
			writerOut = new OutputStreamWriter(fOut,encodeType);
			writerOut.write(data);
			writerOut.flush();
			
			// The timestamp is written only after write and flush succeed, since an exception
			// jumps past it.
			SharedPreferences filetime=getSharedPreferences("filetime", Context.MODE_PRIVATE);
            Time t=new Time();
            t.setToNow();
			// Only hours, minutes and seconds are kept, e.g. "14:05:09"; no date is stored.
			filetime.edit().putString(fileName, t.format("%H:%M:%S")).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				writerOut.close();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}
	}
	/**
	 * Builds a new container holding the view tree for the given page from cityData. A status
	 * outside the three constants yields an empty layout.
	 */
	private LinearLayout createLayout(int status){
		LinearLayout layout=new LinearLayout(this);
		
		if (status==CF_7D) {//显示未来3天的预测
			LayoutInflater mInflater=getLayoutInflater();
			// With attachToRoot true, inflate returns the root, so layoutcfview is layout itself
			// and findViewById searches its new children.
			View layoutcfview=mInflater.inflate(R.layout.cf7d, layout, true );
			LinearLayout layoutcf7d=(LinearLayout)layoutcfview.findViewById(R.id.sevendayslayout);
			// One row is added per time report in the forecast part, in list order.
			int scalesnum=cityData.getCfPart().getAllTimeReport().size();
			DecodeData decodeData = new DecodeData();
			for (int i= 0; i < scalesnum; i++) {
				RelativeLayout layoutscale=new RelativeLayout(this);
				View view=mInflater.inflate(R.layout.cfscale, layoutscale,true);
				TextView tv=(TextView) view.findViewById(R.id.cftimebegin);
				tv.setText(decodeData.decode_time(cityData.getCfPart().getAllTimeReport().get(i).getTimeBegin()));
				TextView tvweek=(TextView) view.findViewById(R.id.cftimeend);
				tvweek.setText(decodeData.decode_week(cityData.getCfPart().getAllTimeReport().get(i).getWeek()));
				ImageView tw=(ImageView)view.findViewById(R.id.ivWeather12);
				// The icon variant depends on the report's begin hour through isdayornight.
				tw.setImageResource(decodeData.decode_weatherPic(cityData.getCfPart().getAllTimeReport().get(i).getWeather(), isdayornight(cityData.getCfPart().getAllTimeReport().get(i).getTimeBegin())));
				TextView tm=(TextView) view.findViewById(R.id.txTemperature12);
				tm.setText(decodeData.decode_temp(cityData.getCfPart().getAllTimeReport().get(i).getTemperature()));
				TextView twd =(TextView) view.findViewById(R.id.txWindDir12);
				twd.setText(decodeData.decode_windDir(cityData.getCfPart().getAllTimeReport().get(i).getWindDir()));
				TextView twp=(TextView) view.findViewById(R.id.txWindPower12);
				twp.setText(decodeData.decode_windPower(cityData.getCfPart().getAllTimeReport().get(i).getWindPower()));
				layoutcf7d.addView(layoutscale);
			}
		}else if (status==SK) {//显示实况天气
			LayoutInflater mInflater=getLayoutInflater();
			View layoutskview=mInflater.inflate(R.layout.sk, layout, true );
			LinearLayout layoutskinfo=(LinearLayout)layoutskview.findViewById(R.id.sklayout);
			//最新数据的时间为空，说明不存在
			if (!cityData.getSkPart().getReporttime().equals("")){
					RelativeLayout layoutsktypeo=new RelativeLayout(this);
					View skview=mInflater.inflate(R.layout.sktype, layoutsktypeo,true);
					DecodeData decodeData=new DecodeData();
					// The card height of 250 is in pixels, since ViewGroup.LayoutParams takes raw
					// sizes.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							250);  
					skview.setLayoutParams(params);
					skview.setBackgroundResource(decodeData.decode_SKweather(cityData.getSkPart().getWeather()));
					ImageView iskw=(ImageView)skview.findViewById(R.id.SKweather);
					// The current-conditions icon always uses the daytime variant.
					iskw.setImageResource(decodeData.decode_weatherPic(cityData.getSkPart().getWeather(), true));
					TextView tskt=(TextView) skview.findViewById(R.id.SKTemperature);
					tskt.setText(decodeData.decode_temp(cityData.getSkPart().getTemperature()));
					TextView tskwp=(TextView) skview.findViewById(R.id.SKWP);
					tskwp.setText(decodeData.decode_windPower(cityData.getSkPart().getWindPower()));
					TextView tskwd=(TextView) skview.findViewById(R.id.SKWD);
					tskwd.setText(decodeData.decode_SKwindDir(cityData.getSkPart().getWindDir()));
					TextView tskws=(TextView) skview.findViewById(R.id.SKWS);
					tskws.setText(decodeData.decode_pressure(cityData.getSkPart().getPressure()));
					TextView tskh=(TextView) skview.findViewById(R.id.SKHumidity);
					tskh.setText(decodeData.decode_humidity(cityData.getSkPart().getHumidity()));
					layoutskinfo.addView(layoutsktypeo);
			}
			else {//暂无数据
					RelativeLayout layoutsktypeo=new RelativeLayout(this);
					View skview=mInflater.inflate(R.layout.sktype, layoutsktypeo,true);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							250);  
					skview.setLayoutParams(params);
					layoutskinfo.addView(layoutsktypeo);
			}
		}else if (status==ZU) {//今日指数
			LayoutInflater mInflater=getLayoutInflater();
			View layoutzuview=mInflater.inflate(R.layout.zu, layout, true );
			DecodeData decodeData=new DecodeData();
			LinearLayout zulayLayout=(LinearLayout)layoutzuview.findViewById(R.id.zulayout);
			int typesnum=cityData.getZuPart().getAllzuTypes().size();
			
			for (int i= 0; i < typesnum; i++) {
				ZuType newZuType= cityData.getZuPart().getAllzuTypes().get(i);
				// decode_zutype fills the image, display name and value fields on newZuType that
				// the next lines read.
				decodeData.decode_zutype(newZuType);
				RelativeLayout layouttype=new RelativeLayout(this);
				View view=mInflater.inflate(R.layout.zutype, layouttype,true);
				ImageView zuimg=(ImageView)view.findViewById(R.id.zuimg);
				zuimg.setImageResource(newZuType.getTypeimg());
				TextView zunameTextView=(TextView)view.findViewById(R.id.zutypename);
				zunameTextView.setText(newZuType.getTypechineseStr());
				TextView zuvalTextView=(TextView)view.findViewById(R.id.zutypeval);
				zuvalTextView.setText(newZuType.getTypevalStr());
				
				// Tapping a row shows that index's name and description in the shared text view at
				// the bottom of the page.
				layouttype.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						TextView zuinfoTextView=(TextView)layoutzuview.findViewById(R.id.zuinfotext);
						zuinfoTextView.setText(newZuType.getTypechineseStr()+"："+newZuType.getTypeinfo());
					}
				});
				
				zulayLayout.addView(layouttype);
			}
		
			
		
		}
	
 		return layout;
	}
	

	/**
	 * Adds the settings, about and exit items; returning true makes the menu show.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, ITEM0, 0, "参数设置");
		menu.add(0, ITEM1, 0, "关于...");
		menu.add(0, ITEM2, 0, "退出");
		menu.findItem(ITEM0);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM0:
			actionClickMenuItem0();
			break;
		case ITEM1:
			actionClickMenuItem1();
			break;
		case ITEM2:
			actionClickMenuItem2();
			break;
		default:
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
	/**
	 * Exit asks ActivityManager to restart this package, then brings up the home screen and
	 * finishes this activity.
	 */
	private void actionClickMenuItem2() {
		ActivityManager activityManager = (ActivityManager)getSystemService( ACTIVITY_SERVICE ); 
		activityManager.restartPackage(getPackageName()); 
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
        finish();
		
	}
	/**
	 * The touch and gesture callbacks here return false, so no touch is consumed and default
	 * handling continues.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
		
	}

	public void onLongPress(MotionEvent e) {
	    
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	
		return false;
	}
	
	public void onShowPress(MotionEvent e) {
	
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	/**
	 * Worker for the initial load. Result 1 posts message 0 to show the page; any other result (0
	 * or 2) posts message 1, the failure dialog.
	 */
	class myThread extends Thread{
		public void run(){
			
			// handler was created on the main thread with the activity, so its handleMessage runs
			// there and may touch views.
			Message msg = new Message();
			if(getCityData(cityname,lat,lng)==1){
				msg.what=0;
				handler.sendMessage(msg);
			}else{
				msg.what=1;
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * Parses forecast data for the widget and returns null when parsing throws. The string goes to
	 * InputSource(String), which treats it as a system identifier (URI) to read from, not as XML
	 * text.
	 */
	public static WidgetCF getWidgetCF(String citydataString) throws IOException {
		WidgetCF  widgetCF=null;
    	SAXParserFactory spfactory=  SAXParserFactory.newInstance();
    	SAXParser sparser;
		try {
			sparser = spfactory.newSAXParser();
			XMLReader xreader = sparser.getXMLReader();    
            //获取XML文件处理接口handler对象
            WidgetCFHandler widgetCFHandler = new WidgetCFHandler();
            //将自定义的handler对象设为XMLReader对象的内容处理器
            xreader.setContentHandler(widgetCFHandler);
            InputSource isSource= new InputSource(citydataString);
            isSource.setEncoding("utf-8");
            //开始进行XML文件的解析
            xreader.parse(isSource);
            //获取解析完成的预报数据
            widgetCF = widgetCFHandler.getWidgetCF();
            
		} catch (Exception e) {
			
		}
		return widgetCF;
	}

	/**
	 * Same as getWidgetCF but for current conditions, using WidgetSKHandler; null on failure.
	 */
	public static WidgetSK getWidgetSK(String citydataString)
			throws IOException {
		WidgetSK  widgetSK=null;
    	SAXParserFactory spfactory=  SAXParserFactory.newInstance();
    	SAXParser sparser;
		try {
			sparser = spfactory.newSAXParser();
			XMLReader xreader = sparser.getXMLReader();    
            //获取XML文件处理接口handler对象
            WidgetSKHandler widgetSKHandler = new WidgetSKHandler();
            //将自定义的handler对象设为XMLReader对象的内容处理器
            xreader.setContentHandler(widgetSKHandler);
            InputSource isSource= new InputSource(citydataString);
            isSource.setEncoding("utf-8");
            //开始进行XML文件的解析
            xreader.parse(isSource);
            //获取解析完成的实况数据
            widgetSK = widgetSKHandler.getWidgetSK();
            
		} catch (Exception e) {
			
		}
		return widgetSK;
	}
	private void updatewidget(){

		 startService(new Intent(CityDataMain.this,WidgetService.class));

	
	}
	/**
	 * Maps the WIFI and GPRS preferences to a mode string: only WIFI=1 gives "WIFI", only GPRS=1
	 * gives "MOBILE", both give "all", neither gives "err". The four branches cover every
	 * combination.
	 */
	private String getNetset(){
		String netsetString="";
		int Wifi_connect,Gprs_connect,First_use;
		SharedPreferences netset=getSharedPreferences(this.getResources().getString(R.string.CONFIG_NETWORK), Context.MODE_PRIVATE);
		First_use=netset.getInt(this.getResources().getString(R.string.NETCHOOSE),-1);
		// While the NETCHOOSE key is absent, GPRS is set to 1 on each call, so the default mode is
		// "MOBILE", or "all" if WIFI is also 1.
		if (First_use==-1) {
			netset.edit().putInt(this.getResources().getString(R.string.GPRS), 1).commit();
		}
		Wifi_connect=netset.getInt(this.getResources().getString(R.string.WIFI), -1);
		Gprs_connect=netset.getInt(this.getResources().getString(R.string.GPRS), -1);

	    if (Wifi_connect==1&&Gprs_connect!=1) {
	    	netsetString="WIFI";
	    }
	    else if(Wifi_connect!=1&&Gprs_connect==1) {
	    	netsetString="MOBILE";
	    }else if(Wifi_connect==1&&Gprs_connect==1) {
	    	netsetString="all";
	    }else if(Wifi_connect!=1&&Gprs_connect!=1) {
	    	netsetString="err";
	    }
	    return netsetString;
	}
	/**
	 * Expects text with a space before an "hour:" part, e.g. "x 14:00" gives hour 14, which is
	 * day. Hours 7 to 19 are day, and 6 and 20 are night. An unparsable hour keeps the default 6,
	 * which counts as night. Without a colon after the space, substring throws.
	 */
	private Boolean isdayornight(String timestr){
		Boolean isday=false;
		int index=timestr.indexOf(" ");
		String s=timestr.substring(index+1, timestr.length());
		index=s.indexOf(":");
		String hour=s.substring(0, index);
		int h=6;
		try {
			h=Integer.valueOf(hour);
		} catch (Exception e) {
		}
		if (h>6&&h<20) {
			isday=true;
		}
		return isday;
	}
	/**
	 * For each page, an empty server ad id deletes the local image. An id different from the
	 * stored one sets that page's flag and makes the result true. Equal ids change nothing.
	 */
	private Boolean isAdvnew(){
		Boolean isnew=false;
		
		SharedPreferences advflg=getSharedPreferences(this.getResources().getString(R.string.ADV_FLG), Context.MODE_PRIVATE);
		String adv_cf=advflg.getString(this.getResources().getString(R.string.ADV_CF),"");
		String adv_sk=advflg.getString(this.getResources().getString(R.string.ADV_SK),"");
		String adv_zu=advflg.getString(this.getResources().getString(R.string.ADV_ZU),"");
		
		String newadv_cf=cityData.getAdvertisement().getCFID();
		String newadv_sk=cityData.getAdvertisement().getSKID();
		String newadv_zu=cityData.getAdvertisement().getZUID();
	
		if (newadv_cf.equals("")) {
			//服务器没有对CF进行广告，应该删除已有的
			deleteAdvImgFile(CF_7D);
			
		}else {
			// Example: stored CF id "a1" and server id "a2" set newcfadv, so updateAdv will
			// request "CF".
			if (!adv_cf.equals(newadv_cf)) {
				newcfadv=true;
				isnew=true;
			}
		}
		if (newadv_sk.equals("")) {
			//服务器没有对SK进行广告，应该删除已有的
			deleteAdvImgFile(SK);
		
		}else {
			if (!adv_sk.equals(newadv_sk)) {
				newskadv=true;
				isnew=true;
			}
		}
		if (newadv_zu.equals("")) {
			//服务器没有对ZU进行广告，应该删除已有的
			deleteAdvImgFile(ZU);
			
		}else {
			if (!adv_zu.equals(newadv_zu)) {
				newzuadv=true;
				isnew=true;
			}
		}
		 
		return isnew;
	}
	
	/**
	 * Like ReadCityData, but returns a fresh empty Advgroup instead of a status when the file
	 * can't be opened or parsing throws.
	 */
	private Advgroup ReadImgData(String  filename) throws IOException{
		Advgroup advgroup=new Advgroup();
		InputStream is=null;
		try {
			is=openFileInput(filename);
		} catch (Exception e) {
		}       
		if (is!=null) {
		    
	    	SAXParserFactory spfactory=  SAXParserFactory.newInstance();
	    	spfactory.setNamespaceAware(true);
	    	SAXParser sparser;
			try {
				sparser = spfactory.newSAXParser();
				XMLReader xreader=sparser.getXMLReader();
	            //获取XML文件处理接口handler对象

	            AdvHandler advHandler=new AdvHandler();
	            //将自定义的handler对象设为XMLReader对象的内容处理器
	            xreader.setContentHandler(advHandler);
	            InputSource isSource= new InputSource(is);
	            isSource.setEncoding("utf-8");
	            //开始进行XML文件的解析
	            xreader.parse(isSource);
	            //获取解析完成的广告数据
	            advgroup=advHandler.getAdvgroup();
			} catch (Exception e) {
				
			}
	       
	        is.close();  
		}
		
 		return advgroup;
	}
	
	/**
	 * Builds a request string from the changed pages, e.g. CF and ZU changed gives "CFZU". The
	 * response is stored as imgdata.xml, then reparsed from that file, and its images are saved.
	 */
	private void updateAdv(){
		//如果广告更新了
		String requestString="";
		Advgroup advgroup=new Advgroup();
		if (isAdvnew()) {
			if (newcfadv==true) {
				requestString+="CF";
				// Flags are reset as they are consumed, so the next isAdvnew starts from false.
				newcfadv=false;
			}
				
			if (newskadv==true) {
				requestString+="SK";
				newskadv=false;
	
			}
				
			if (newzuadv==true) {
				requestString+="ZU";

				newzuadv=false;
			}

			
			AdvNetwork advNetwork=new AdvNetwork();
			String imgdata=advNetwork.getADVData(requestString);
			saveImgXml("imgdata.xml", imgdata, "utf-8");
			try {
				advgroup=ReadImgData("imgdata.xml");
				saveImg(advgroup);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Ads whose data string is empty are skipped and leave their existing image file untouched.
	 */
	private void saveImg(Advgroup advgroup){
		int size=advgroup.getAdvs().size();
		for (int i = 0; i < size; i++) {

			if (!advgroup.getAdvs().get(i).getData().equals("")) {
				convertStrtoImgFile(advgroup.getAdvs().get(i));
			}
		}
	}

	/**
	 * Base64-decodes the ad, decodes it as a bitmap and re-encodes it as JPEG at quality 70. It
	 * returns silently if either decode fails.
	 */
	private void convertStrtoImgFile(Adv adv) {
		  byte[] imgdata;
		  try {
			   imgdata= Base64Coder.decode(adv.getData());
		  } catch (Exception e) {
			   return ;
		  }

		  //生成bitmap   
		  Bitmap bm = BitmapFactory.decodeByteArray(imgdata, 0,imgdata.length);
		  if (bm == null) {
			   return ;
		  }
		  // For type "SK" this gives "SK_adv.jpg", the file that setadvBackground loads for the SK
		  // page.
		  String fileName=adv.getType()+"_adv"+".jpg";
		  //图片转化成文件保存到本地 
		  File file = new File(FILE_PATH,fileName);
		  try {
			   if (!file.exists()) {
			    file.createNewFile();
			   }
			   FileOutputStream out = new FileOutputStream(file);
			   // The stored ad id is updated only when compress succeeds; otherwise the old id
			   // stays, and the next isAdvnew sees the ad as new again.
			   if (bm.compress(Bitmap.CompressFormat.JPEG, 70, out)) {

				   SharedPreferences advflg=getSharedPreferences(this.getResources().getString(R.string.ADV_FLG), Context.MODE_PRIVATE);
				   if (adv.getType().equals("CF")) {
					   advflg.edit().putString(this.getResources().getString(R.string.ADV_CF), cityData.getAdvertisement().getCFID()).commit();
				   }
				   if (adv.getType().equals("SK")) {
					   advflg.edit().putString(this.getResources().getString(R.string.ADV_SK), cityData.getAdvertisement().getSKID()).commit();
				   }
				   if (adv.getType().equals("ZU")) {
					   advflg.edit().putString(this.getResources().getString(R.string.ADV_ZU), cityData.getAdvertisement().getZUID()).commit();
				   }
			   }
			   out.flush();
			   out.close();
		  } catch (FileNotFoundException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }
	}
	/**
	 * Callers must pass one of the three page constants; any other value leaves file null before
	 * the exists check.
	 */
	private void setadvBackground(LinearLayout advLayout,int status){
		
		
		File file = null;
		String  pathName="";
		Drawable da = null;
		
		switch (status) {
		case CF_7D:
			file = new File(FILE_PATH,CFADVFILENAME);
			pathName=FILE_PATH+CFADVFILENAME;
			break;
		case SK:
			file = new File(FILE_PATH,SKADVFILENAME);
			pathName=FILE_PATH+SKADVFILENAME;
			break;
		case ZU:
			file = new File(FILE_PATH,ZUADVFILENAME);
			pathName=FILE_PATH+ZUADVFILENAME;
			break;
		default:
			break;
		}
		
		if (file.exists()) {
			// If the file can't be decoded, createFromPath returns null and the background is
			// simply cleared.
			da= Drawable.createFromPath(pathName);
			advLayout.setBackgroundDrawable(da);
		}else {
			advLayout.setBackgroundDrawable(null);
		}
	}
	
	/**
	 * Same write as saveData but without recording a save time.
	 */
	public void saveImgXml(String fileName, String data,String encodeType) { 
		FileOutputStream fOut = null;
		OutputStreamWriter writerOut = null;
		try {
			fOut = openFileOutput(fileName, MODE_PRIVATE);
			writerOut = new OutputStreamWriter(fOut,encodeType);
			writerOut.write(data);
			writerOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				writerOut.close();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		}
	}
	/**
	 * requestCode is CF_7D, SK or ZU. Prefs change only when a file was actually deleted.
	 */
	private void deleteAdvImgFile(int requestCode){
		File file=null;
		switch (requestCode) {
		case CF_7D:
			file = new File(FILE_PATH,CFADVFILENAME);
			break;
			
		case SK:
			file = new File(FILE_PATH,SKADVFILENAME);
			break;
		case ZU:
			file = new File(FILE_PATH,ZUADVFILENAME);
			break;
		default:
			break;
		
		}
		
		if (file.exists()) {
			file.delete();
			SharedPreferences advflg=getSharedPreferences(this.getResources().getString(R.string.ADV_FLG), Context.MODE_PRIVATE);
			if (requestCode==CF_7D) {
			   advflg.edit().putString(this.getResources().getString(R.string.ADV_CF), cityData.getAdvertisement().getCFID()).commit();
		    }
			if (requestCode==SK) {
			   advflg.edit().putString(this.getResources().getString(R.string.ADV_SK), cityData.getAdvertisement().getSKID()).commit();
		    }
			if (requestCode==ZU) {
			   advflg.edit().putString(this.getResources().getString(R.string.ADV_ZU), cityData.getAdvertisement().getZUID()).commit();
		    }
	    }
	} 
	
	/**
	 * On the first updates, this shows a data-usage dialog before updating. Ticking its checkbox
	 * stores 1 under SHOWDIALOG_UPDATE, and the update then starts directly. Cancel starts
	 * nothing.
	 */
	private void showDialog(){
		SharedPreferences showdialog=getSharedPreferences("CONFIG_OTHER", Context.MODE_PRIVATE);
		int t=showdialog.getInt("SHOWDIALOG_UPDATE", 0);
		if (t==0) {
			View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_update_checkbutton, null);
		    AlertDialog dlg = new AlertDialog.Builder( this).setTitle("流量信息").setView(textEntryView)
		     .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		    	  CheckBox checkBox=(CheckBox)textEntryView.findViewById(R.id.dialog_checkbox_ud);
		    	  if (checkBox.isChecked()) {
		    		  showdialog.edit().putInt("SHOWDIALOG_UPDATE", 1).commit();
		    	  }
					// Both paths check buttonclick so repeated taps don't start overlapping
					// updateTasks.
					if (!buttonclick) {
						buttonclick=true;
						setProgressBarIndeterminateVisibility(true);
						new updateTask().execute();
					}
		      }
		     })
		     .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int whichButton) {
		    	 
		      }
		     })
		     .create();
		    dlg.show();	
		}else {
			if (!buttonclick) {
				buttonclick=true;
				setProgressBarIndeterminateVisibility(true);
				new updateTask().execute();
			}
		}
		
		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)  {

		// Back opens city selection and finishes this activity; super.onKeyDown is still called
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent=new Intent(this,CityChoose.class);
			startActivity(intent);
			finish();
		}
		
		if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {

			ActivityManager activityManager = (ActivityManager)getSystemService( ACTIVITY_SERVICE ); 
			activityManager.restartPackage(getPackageName()); 
	        Intent i = new Intent();
	        i.setAction(Intent.ACTION_MAIN);
	        i.addCategory(Intent.CATEGORY_HOME);
	        startActivity(i);
	        finish();
		}
		
		return super.onKeyDown(keyCode, event);

	}
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

	}
	/**
	 * Only the stored intent is replaced. cityname, lat, lng and the shown data keep the values
	 * from onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		
	  Log.d("debug", "citdatamain onnewintent ....");
	
	  super.onNewIntent(intent);
	  setIntent(intent);
 
	 }

	/**
	 * Message codes: 0 is initial load done (show CurrentStatus); 1 is initial load failed (dialog
	 * returning to city selection); 2 is update failed (toast); 3 is update succeeded (forecast
	 * page); 4 is network unavailable (dialog opening settings). Codes 2 to 4 hide the spinner and
	 * clear buttonclick.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showCityData(CurrentStatus);
				break;	
			case 1:
				//数据未正确获取
				AlertDialog.Builder  builders = new AlertDialog.Builder(CityDataMain.this);
				builders.setTitle("数据未成功下载！");
				LayoutInflater _inflater = LayoutInflater.from(CityDataMain.this);
				View convertView = _inflater.inflate(android.R.layout.select_dialog_item, null);
				builders.setView(convertView);
				// netstatusString is only filled when the network check failed; after a failed
				// download it can still be empty.
				builders.setMessage("当前网络是："+netstatusString+"网络繁忙或APN请选择net连接方式，请稍后再试！");
				builders.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						Intent intent =new Intent(CityDataMain.this,CityChoose.class);
						startActivity(intent);
						CityDataMain.this.finish();
					}
				});
				builders.show();
				break;	
				case 2:
					setProgressBarIndeterminateVisibility(false) ;
					Toast.makeText(CityDataMain.this, "网络繁忙或APN请选择net连接方式，请稍候再试！", Toast.LENGTH_SHORT).show();
					buttonclick=false;
					break;	
					case 3:
						showCityData(CF_7D);
						setProgressBarIndeterminateVisibility(false) ;
						Toast.makeText(CityDataMain.this, "更新已成功！", Toast.LENGTH_SHORT).show();
						buttonclick=false;
						break;	
						case 4:
							//网络连接不可用
							setProgressBarIndeterminateVisibility(false) ;
							AlertDialog.Builder  builders_network = new AlertDialog.Builder(CityDataMain.this);
							builders_network.setTitle("网络连接不可用！");
							LayoutInflater _inflater_network = LayoutInflater.from(CityDataMain.this);
							View convertView_network = _inflater_network.inflate(android.R.layout.select_dialog_item, null);
							builders_network.setView(convertView_network);
							builders_network.setMessage("抱歉，网络连接错误或设置未成功（目前只支持net连接方式）！");
							builders_network.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									Intent intent =new Intent(CityDataMain.this,ConfigSet.class);
									startActivity(intent);
									CityDataMain.this.finish();
								}
							});
							builders_network.show();
							buttonclick=false;
							break;	
			default:
				break;
			}
		}
	};

	/**
	 * Runs updateCityData off the UI thread. Result 1 maps to "r", 2 to "w_network" and anything
	 * else to "w_"; onPostExecute turns these into handler messages 3, 4 and 2.
	 */
	private class updateTask  extends AsyncTask<String,String,String>{

		@Override
		protected String doInBackground(String... params) {
		    String flg;
			int status=updateCityData(cityname,lat,lng);
			if (status==1) {
				flg="r";
				
			}else if(status==2) {
				flg="w_network";
			}else {
				flg="w_";
			}

			return flg;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			
			// Pre and post execute run on the UI thread, so the button's drawable can be swapped
			// here to show an update in progress.
			button_update.setBackgroundResource(R.drawable.update0);
			Toast.makeText(CityDataMain.this, "开始更新...", Toast.LENGTH_SHORT).show();
		}
		
		protected void onPostExecute(String  result) {
			super.onPostExecute(result);
			button_update.setBackgroundResource(R.drawable.update);
			Message msg = new Message();
			if (result.equals("r")) {
				msg.what=3;
				handler.sendMessage(msg);
				
			}else if(result.equals("w_network")) {
				msg.what=4;
				handler.sendMessage(msg);
			
			}else {
				msg.what=2;
				handler.sendMessage(msg);
				
			}

		}
	}
}
