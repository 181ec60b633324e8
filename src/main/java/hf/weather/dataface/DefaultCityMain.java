/*
 * Shows weather for one city in three views (forecast rows, live conditions, life indices) and
 * keeps a local XML cache of the data. onCreate picks the stored default city and starts myThread,
 * whose getCityData reads the cached file or downloads it through Network, parses it with SAX into
 * cityData, and reports to the handler, which renders on the UI thread. The update button runs
 * updateTask, which re-downloads into the file name that getCityData chose, so that call must come
 * first. After a download, updateAdv compares ad IDs in cityData with the IDs stored in the
 * ADV_FLG preferences, fetches changed images and keeps them as JPEG backgrounds, one per view.
 */
package hf.weather.dataface;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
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
import android.widget.TableLayout;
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
import hf.weather.main.TitlePage;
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

public class DefaultCityMain extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {

	/**
	 * Result of the last successful ReadCityData; it stays null until a parse succeeds and is
	 * written from background threads, then read by the layout and ad code.
	 */
	private CityData cityData;

	private String cityname = "";

	/**
	 * lat and lng are reset to empty in onCreate, so the coordinate-based file name is only
	 * reached when cityname is empty.
	 */
	private String lat = "";

	private String lng = "";

	/**
	 * Cache file name chosen by getCityData, such as "北京.xml"; it is also the key under which
	 * saveData stores the save time that showCityData displays.
	 */
	private String filepwdString = "";

	/**
	 * Assigned in the instance initializer near the end of the class, so it exists before onCreate
	 * starts myThread.
	 */
	private Handler handler;

	private LinearLayout layoutnew;

	/**
	 * Index of the view being shown; it starts at CF_7D, so the first render is the forecast.
	 */
	private int CurrentStatus = 0;

	/**
	 * CF_7D, SK and ZU are the three view codes; they select the layout in createLayout and the ad
	 * image in setadvBackground and deleteAdvImgFile.
	 */
	private final int CF_7D = 0;

	private final int SK = 1;

	private final int ZU = 2;

	/**
	 * Ad images are written and read through this fixed directory with java.io.File, while the XML
	 * caches go through openFileInput and openFileOutput.
	 */
	final String FILE_PATH = "/data/data/hf.weather/files/";

	/**
	 * convertStrtoImgFile names files as the ad type plus "_adv.jpg", so types "CF", "SK" and "ZU"
	 * produce exactly these three names.
	 */
	final String CFADVFILENAME = "CF_adv.jpg";

	final String SKADVFILENAME = "SK_adv.jpg";

	final String ZUADVFILENAME = "ZU_adv.jpg";

	/**
	 * The three flags are set by isAdvnew for each ad whose ID changed and are cleared by
	 * updateAdv once that type is added to the request.
	 */
	private Boolean newcfadv = false;

	private Boolean newskadv = false;

	private Boolean newzuadv = false;

	private TableLayout tableLayout;

	public final static int ITEM0 = Menu.FIRST;

	public final static int ITEM1 = Menu.FIRST + 1;

	public final static int ITEM2 = Menu.FIRST + 2;

	private Button button_update;

	/**
	 * Set only by getCityData; updateCityData uses its own local Network instead.
	 */
	private Network network = null;

	private String requestcityname = "";

	/**
	 * Set when an update task starts and cleared by handler messages 2, 3 and 4, so taps during a
	 * running update start no second task.
	 */
	private Boolean buttonclick = false;

	/**
	 * Holds the last getNetworkStatus result; updateCityData treats the text "true" as usable, and
	 * the failure dialog shows this value.
	 */
	private String netstatusString = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws when
		// the progress feature is requested.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.tab_stationdata);
		SharedPreferences defaultset = getSharedPreferences(getResources()
				.getString(R.string.CONFIG_DEFAULT), MODE_PRIVATE);
		String Default_cityname = getResources().getString(R.string.DEFAULT_CIYT);
		cityname = defaultset.getString(Default_cityname, "北京");
		// An empty value or the marker "nodefault" falls back to 北京, as a missing key does.
		if (cityname.equals("") || cityname.equals("nodefault")) {
			cityname = "北京";
		}
		lat = "";
		lng = "";
		myThread thread = new myThread();
		// The load runs off the UI thread; the handler shows its result.
		thread.start();
	}

	/*
	 * 根据所传的状态参数显示天气的三种不同状态的信息 status:天气的状态参数，等于0时显示天气预报信息；
	 * 等于1时，显示实况天气信息；等于2时，显示生活指数信息
	 */
	private void showCityData(final int status) {

		LinearLayout citynameLayout = (LinearLayout) findViewById(R.id.tab_cityname_layout);
		// Picks the downloaded ad image matching this view, or clears the strip's background if
		// that image file is absent.
		setadvBackground(citynameLayout, status);
		// 设置城市的名称
		TextView citynameTextView = (TextView) findViewById(R.id.CityName);
		citynameTextView.setText(cityData.getName());

		// 设置按钮选其他城市
		Button button_other = (Button) findViewById(R.id.ButtonOtherCity);
		// Leaving for CityChoose also finishes this activity, so the city list is opened afresh.
		button_other.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(DefaultCityMain.this,
						CityChoose.class);
				startActivity(intent);
				DefaultCityMain.this.finish();
			}
		});

		button_update = (Button) findViewById(R.id.ButtonUpdate);
		button_update.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog();
			}

		});

		// 显示数据更新的时间
		SharedPreferences filetime = getSharedPreferences("filetime", MODE_PRIVATE);
		// saveData stored this time under the same file name, so the label shows when the cache
		// file was last written; "未知" appears if it never was.
		String updatetimeString = filetime.getString(filepwdString, "未知");
		TextView updatetimeTextView = (TextView) findViewById(R.id.UpdateTime);
		updatetimeTextView.setText(updatetimeString);

		// 设置显示的状态
		TextView statusTextView = (TextView) findViewById(R.id.ShowStatus);
		String statusString;
		switch (status) {
		case CF_7D:
			statusString = "三天预报";
			break;
		case SK:
			statusString = "实况天气";
			break;
		case ZU:
			statusString = "今日指数";
			break;
		// Only the three view codes come from the buttons below; any other value would show the
		// error label.
		default:
			statusString = "异常状态";
			break;
		}
		statusTextView.setText(statusString);

		LinearLayout citydataLayout = (LinearLayout) findViewById(R.id.DateLayout);
		// Old content is removed first so switching views replaces the panel instead of stacking a
		// second one.
		citydataLayout.removeAllViews();
		layoutnew = createLayout(status);
		citydataLayout.addView(layoutnew);

		// These listeners are set again on every render; setOnClickListener replaces the previous
		// listener, so no duplicates build up.
		Button button_7d = (Button) findViewById(R.id.ButtonCf7d);
		button_7d.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				CurrentStatus = CF_7D;
				showCityData(CurrentStatus);
			}

		});

		Button button_sk = (Button) findViewById(R.id.ButtonSK);
		button_sk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				CurrentStatus = SK;
				showCityData(CurrentStatus);
			}

		});

		Button button_zu = (Button) findViewById(R.id.ButtonZU);
		button_zu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				CurrentStatus = ZU;
				showCityData(CurrentStatus);
			}

		});

	}

	/*
	 * 根据城市的名称，判断文件是否存在，根据情况从本地读取数据或网络读取数据 cityname:城市的名称 return 1:数据读取成功 0:
	 * 数据读取失败,因为本地数据文件不存在，以及网络未连接等情况 2:网络不可用
	 */
	private int getCityData(String cityname, String lat, String lng) {
		// Starts at 0 so a missing file, a short response or a parse error all report failure;
		// myThread treats 0 and 2 alike.
		int dataisok = 0;
		requestcityname = cityname;
		filepwdString = "";
		int fileexist = 0;
		// A city name gives "<name>.xml"; otherwise coordinates are used, for example lat "39.9"
		// and lng "116.4" give "39_9116_4.xml".
		if (cityname != "") {
			filepwdString = cityname + ".xml";
		} else {
			filepwdString = converttofilename(lat, lng) + ".xml";
		}
		// 判断是直接读取文件数据还是进行网络更新
		SharedPreferences netset = getSharedPreferences(getResources()
				.getString(R.string.CONFIG_NETWORK), MODE_PRIVATE);
		// An AUTO_UPDATE value of 1 skips the cache and forces a download; the default -1 reads
		// the cached file first.
		int auto_update = netset.getInt(getResources().getString(
				R.string.AUTO_UPDATE), -1);
		if (auto_update == 1) {
			// 直接进入数据网络自动更新
			fileexist = 0;
		} else {
			try {
				fileexist = ReadCityData(filepwdString);
				dataisok = fileexist;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// fileexist is 0 both when the cache is missing or unparsable and when a download is
		// forced, so both paths reach the network.
		if (fileexist == 0) {
			network = new Network(this);
			if (network.isNetworkAvailable(getNetset())) {
				if (cityname != "") {
					String Xmldata = network.getCityData(requestcityname);
					// A response of 100 characters or fewer is taken as failure; nothing is saved
					// and dataisok stays 0.
					if (Xmldata.length() > 100) {
						try {
							saveData(filepwdString, Xmldata, "utf-8");
							fileexist = ReadCityData(filepwdString);
							if (fileexist == 1)
								updateAdv();
							dataisok = fileexist;
						} catch (IOException e) {
						}
					}
				} else {

					String Xmldata = network.getCityData(cityname);
					if (Xmldata.length() > 100) {
						try {
							saveData(filepwdString, Xmldata, "utf-8");
							fileexist = ReadCityData(filepwdString);
							dataisok = fileexist;
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				netstatusString = network.getNetworkStatus(getNetset());
				// The code 2 reaches myThread as failure, and the handler's dialog shows
				// netstatusString.
				dataisok = 2;
			}

		}
		return dataisok;
	}

	/*
	 * 手动更新天气数据，从网络读取数据并保存到本地 cityname:城市的名称 return
	 * 1:数据读取成功 0: 数据读取失败 2:网络不可用
	 */
	private int updateCityData(String cityname, String lat, String lng) {
		int dataisok = 0;
		Network network = new Network(this);
		// Unlike getCityData, this checks the status text directly and never reads the cache, so
		// every manual update goes to the network.
		netstatusString = network.getNetworkStatus(getNetset());

		if (netstatusString.equals("true")) {

			if (cityname != "") {
				String Xmldata = network.getCityData(cityname);
				if (Xmldata.length() > 100) {
					try {

						// Each download longer than 100 characters starts the widget service once,
						// before the new data is saved and parsed.
						updatewidget();
						// Writes into filepwdString, the name getCityData set earlier, so the
						// manual update overwrites the same cache file the view was loaded from.
						saveData(filepwdString, Xmldata, "utf-8");
						dataisok = ReadCityData(filepwdString);

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				String Xmldata = network.getCityData(cityname);
				if (Xmldata.length() > 100) {
					try {
						saveData(filepwdString, Xmldata, "utf-8");
						dataisok = ReadCityData(filepwdString);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Runs whenever the status is "true", even if the download failed; isAdvnew then
			// compares against whatever cityData holds from the last parse.
			updateAdv();
		} else {
			dataisok = 2;
		}
		return dataisok;
	}

	private String converttofilename(String lat, String lng) {
		// Dots become underscores and the two parts are joined with no separator, for example
		// "31.2" and "121.5" give "31_2121_5".
		return lat.replace(".", "_") + lng.replace(".", "_");
	}

	private int ReadCityData(String filename) throws IOException {
		// Returns 1 only when the whole parse finishes; a missing file gives 0 without an
		// exception, and a failed parse leaves cityData at its previous value.
		int fileok = 0;
		InputStream is = null;
		try {
			is = openFileInput(filename);
		} catch (Exception e) {

		}
		if (is != null) {
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			spfactory.setNamespaceAware(true);
			try {
				SAXParser sparser = spfactory.newSAXParser();
				XMLReader xreader = sparser.getXMLReader();
				// External entities are switched off before any input is parsed.
				disableExternalEntities(xreader);
				CityDataHandler cityDataHandler = new CityDataHandler();
				xreader.setContentHandler(cityDataHandler);
				InputSource isSource = new InputSource(is);
				// The encoding set here overrides any encoding detected from the stream.
				isSource.setEncoding("utf-8");
				xreader.parse(isSource);
				cityData = cityDataHandler.getCityData();
				fileok = 1;
			} catch (Exception e) {
			}
			// Closed after both success and failure, because the parse exception is caught above.
			is.close();
		}
		return fileok;
	}

	public void saveData(String fileName, String data, String encodeType) {
		FileOutputStream fOut = null;
		OutputStreamWriter writer = null;
		try {
			// MODE_PRIVATE replaces any earlier file of the same name rather than appending.
			fOut = openFileOutput(fileName, MODE_PRIVATE);
			writer = new OutputStreamWriter(fOut, encodeType);
			writer.write(data);
			writer.flush();
			SharedPreferences filetime = getSharedPreferences("filetime", MODE_PRIVATE);
			Time time = new Time();
			time.setToNow();
			// Only the time of day (hours, minutes, seconds) is kept, so an update from an earlier
			// day shows the same way as one from today.
			filetime.edit().putString(fileName, time.format("%H:%M:%S")).commit();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				writer.close();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a new container for each render; a status other than the three view codes returns it
	 * empty.
	 */
	private LinearLayout createLayout(int status) {
		LinearLayout layout;
		layout = new LinearLayout(this);
		RelativeLayout layoutscale;
		int scalesnum;

		// status 0 是cf天气页面标识
		if (status == CF_7D) {
			LayoutInflater mInflater = getLayoutInflater();
			// Inflating with attachToRoot true adds the forecast frame directly to the new layout.
			View layoutcfview = mInflater.inflate(R.layout.cf7d, layout, true);
			LinearLayout layoutcf7d = (LinearLayout) layoutcfview
					.findViewById(R.id.sevendayslayout);
			// One row is added per time report in the forecast part, in list order.
			scalesnum = cityData.getCfPart().getAllTimeReport().size();
			DecodeData decodeData;
			decodeData = new DecodeData();
			for (int i = 0; i < scalesnum; i++) {
				layoutscale = new RelativeLayout(this);
				View view = mInflater.inflate(R.layout.cfscale, layoutscale,
						true);
				TextView tv = (TextView) view.findViewById(R.id.cftimebegin);
				tv.setText(decodeData.decode_time(cityData.getCfPart()
						.getAllTimeReport().get(i).getTimeBegin()));
				TextView tvweek = (TextView) view.findViewById(R.id.cftimeend);
				tvweek.setText(decodeData.decode_week(cityData.getCfPart()
						.getAllTimeReport().get(i).getWeek()));
				ImageView tw = (ImageView) view.findViewById(R.id.ivWeather12);

				// The icon variant comes from the report's start hour: isdayornight returns true
				// from 06 to 19 and false otherwise.
				tw.setImageResource(decodeData.decode_weatherPic(cityData
						.getCfPart().getAllTimeReport().get(i).getWeather(),
						isdayornight(cityData.getCfPart().getAllTimeReport()
								.get(i).getTimeBegin())));

				TextView tm = (TextView) view
						.findViewById(R.id.txTemperature12);
				tm.setText(decodeData.decode_temp(cityData.getCfPart()
						.getAllTimeReport().get(i).getTemperature()));
				TextView twd = (TextView) view.findViewById(R.id.txWindDir12);
				twd.setText(decodeData.decode_windDir(cityData.getCfPart()
						.getAllTimeReport().get(i).getWindDir()));
				TextView twp = (TextView) view
						.findViewById(R.id.txWindPower12);
				twp.setText(decodeData.decode_windPower(cityData.getCfPart()
						.getAllTimeReport().get(i).getWindPower()));
				layoutcf7d.addView(layoutscale);
			}
		} else if (status == SK) {
			LayoutInflater mInflater = getLayoutInflater();
			View layoutskview = mInflater.inflate(R.layout.sk, layout, true);
			LinearLayout layoutskinfo = (LinearLayout) layoutskview
					.findViewById(R.id.sklayout);
			// An empty report time means no live data; the else branch adds the same 250-pixel
			// panel with no values filled in.
			if (!cityData.getSkPart().getReporttime().equals("")) {
				RelativeLayout layoutsktypeo = new RelativeLayout(this);
				View skview = mInflater.inflate(R.layout.sktype,
						layoutsktypeo, true);
				DecodeData decodeData = new DecodeData();
				// The panel fills the width at a fixed height of 250 pixels.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 250);
				skview.setLayoutParams(params);
				skview.setBackgroundResource(decodeData.decode_SKweather(cityData.getSkPart().getWeather()));
				ImageView iskw = (ImageView) skview
						.findViewById(R.id.SKweather);
				// The live icon always uses the day variant, whatever the time.
				iskw.setImageResource(decodeData.decode_weatherPic(cityData
						.getSkPart().getWeather(), true));
				TextView tskt = (TextView) skview
						.findViewById(R.id.SKTemperature);
				tskt.setText(decodeData.decode_temp(cityData.getSkPart().getTemperature()));
				TextView tskwp = (TextView) skview.findViewById(R.id.SKWP);
				tskwp.setText(decodeData.decode_windPower(cityData.getSkPart().getWindPower()));
				TextView tskwd = (TextView) skview.findViewById(R.id.SKWD);
				tskwd.setText(decodeData.decode_SKwindDir(cityData.getSkPart().getWindDir()));
				TextView tskws = (TextView) skview.findViewById(R.id.SKWS);
				tskws.setText(decodeData.decode_pressure(cityData.getSkPart().getPressure()));
				TextView tskh = (TextView) skview
						.findViewById(R.id.SKHumidity);
				tskh.setText(decodeData.decode_humidity(cityData.getSkPart().getHumidity()));
				layoutskinfo.addView(layoutsktypeo);
			} else {
				RelativeLayout layoutsktypeo = new RelativeLayout(this);
				View skview = mInflater.inflate(R.layout.sktype,
						layoutsktypeo, true);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 250);
				skview.setLayoutParams(params);
				layoutskinfo.addView(layoutsktypeo);
			}
		} else if (status == ZU) {
			LayoutInflater mInflater = getLayoutInflater();
			final View layoutzuview = mInflater.inflate(R.layout.zu, layout, true);
			final DecodeData decodeData = new DecodeData();
			LinearLayout zulayLayout = (LinearLayout) layoutzuview
					.findViewById(R.id.zulayout);
			int typesnum = cityData.getZuPart().getAllzuTypes().size();
			for (int i = 0; i < typesnum; i++) {
				final ZuType newZuType = cityData.getZuPart().getAllzuTypes()
						.get(i);
				// decode_zutype fills the image, display name and value of this ZuType, which the
				// getters below then read.
				decodeData.decode_zutype(newZuType);
				RelativeLayout layouttype;
				layouttype = new RelativeLayout(this);
				View view = mInflater.inflate(R.layout.zutype, layouttype, true);
				ImageView zuimg = (ImageView) view.findViewById(R.id.zuimg);
				zuimg.setImageResource(newZuType.getTypeimg());
				TextView zunameTextView = (TextView) view
						.findViewById(R.id.zutypename);
				zunameTextView.setText(newZuType.getTypechineseStr());
				TextView zuvalTextView = (TextView) view
						.findViewById(R.id.zutypeval);
				zuvalTextView.setText(newZuType.getTypevalStr());
				// Each row captures its own final ZuType, so a tap writes that index's name and
				// description into the shared info text view.
				layouttype.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TextView zuinfoTextView = (TextView) layoutzuview
								.findViewById(R.id.zuinfotext);
						zuinfoTextView.setText(newZuType.getTypechineseStr()
								+ "：" + newZuType.getTypeinfo());
					}
				});
				zulayLayout.addView(layouttype);
			}
		}
		return layout;
	}

	// 创建程序顶部菜单
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// group menuitem_ID order_sort title
		menu.add(0, ITEM0, 0, "参数设置");
		menu.add(0, ITEM1, 0, "关于...");
		menu.add(0, ITEM2, 0, "退出");
		menu.findItem(ITEM0);
		return true;
	}

	// 选择菜单项后调转到的新界面
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns the superclass result for all items, including unknown IDs, which fall through
		// the switch untouched.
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
		}
		return super.onOptionsItemSelected(item);
	}

	private void actionClickMenuItem0() {
		Intent intent = new Intent(DefaultCityMain.this, ConfigSet.class);
		startActivity(intent);
	}

	private void actionClickMenuItem1() {
		Intent intent = new Intent(DefaultCityMain.this, About.class);
		startActivity(intent);
	}

	/**
	 * Restarts the package, sends the user to the home screen and finishes; the HOME key branch of
	 * onKeyDown repeats these steps.
	 */
	private void actionClickMenuItem2() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.restartPackage(getPackageName());
		Intent i = new Intent();
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
		finish();
	}

	/**
	 * All touch and gesture callbacks here do nothing and return false, so events are left
	 * unconsumed for other handlers.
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

	/*
	 * 读取城市天气数据，成功时通知显示数据，失败时通知显示错误对话框
	 */
	class myThread extends Thread {

		/**
		 * getCityData result 1 becomes message 0 (show data); 0 and 2 both become message 1
		 * (failure dialog). Network and file work run on this thread, and the handler's messages
		 * are handled on the main thread.
		 */
		public void run() {
			if (getCityData(cityname, lat, lng) == 1) {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * The string is given to InputSource as a system ID, so the parser opens it as a URI rather
	 * than parsing it as XML text; any failure returns null.
	 */
	public static WidgetCF getWidgetCF(String citydataString) throws IOException {
		WidgetCF widgetCF = null;
		SAXParserFactory spfactory = SAXParserFactory.newInstance();
		try {
			SAXParser sparser = spfactory.newSAXParser();
			XMLReader xreader = sparser.getXMLReader();
			disableExternalEntities(xreader);
			WidgetCFHandler widgetCFHandler = new WidgetCFHandler();
			xreader.setContentHandler(widgetCFHandler);
			InputSource isSource = new InputSource(citydataString);
			isSource.setEncoding("utf-8");
			xreader.parse(isSource);
			widgetCF = widgetCFHandler.getWidgetCF();
		} catch (Exception e) {
		}
		return widgetCF;
	}

	/**
	 * Same flow as getWidgetCF with the live-conditions handler; it returns null if parsing fails.
	 */
	public static WidgetSK getWidgetSK(String citydataString) throws IOException {
		WidgetSK widgetSK = null;
		SAXParserFactory spfactory = SAXParserFactory.newInstance();
		try {
			SAXParser sparser = spfactory.newSAXParser();
			XMLReader xreader = sparser.getXMLReader();
			disableExternalEntities(xreader);
			WidgetSKHandler widgetSKHandler = new WidgetSKHandler();
			xreader.setContentHandler(widgetSKHandler);
			InputSource isSource = new InputSource(citydataString);
			isSource.setEncoding("utf-8");
			xreader.parse(isSource);
			widgetSK = widgetSKHandler.getWidgetSK();
		} catch (Exception e) {
		}
		return widgetSK;
	}

	// 关闭外部实体解析，不支持该特性的解析器保持原样
	private static void disableExternalEntities(XMLReader xreader) {
		// Each feature is set in its own try, so a parser that rejects the first one still gets
		// the second.
		try {
			xreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception e) {
		}
		try {
			xreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
		}
	}

	private void updatewidget() {
		Intent intent = new Intent(DefaultCityMain.this, WidgetService.class);
		startService(intent);
	}

	/**
	 * Maps the WIFI and GPRS flags to a mode: WIFI only gives "WIFI", GPRS only "MOBILE", neither
	 * "err", both "all".
	 */
	private String getNetset() {
		SharedPreferences netset = getSharedPreferences(getResources().getString(R.string.CONFIG_NETWORK), MODE_PRIVATE);
		int First_use = netset.getInt(getResources().getString(R.string.NETCHOOSE), -1);
		// While NETCHOOSE is unset, the GPRS flag is written as 1, so a fresh install with no WIFI
		// flag yields "MOBILE"; NETCHOOSE is not written here.
		if(First_use == -1){
			netset.edit().putInt(getResources().getString(R.string.GPRS), 1).commit();
		}
		int Wifi_connect = netset.getInt(getResources().getString(R.string.WIFI), -1);
		int Gprs_connect = netset.getInt(getResources().getString(R.string.GPRS), -1);
		String NetSet;
		if (Wifi_connect == 1 && Gprs_connect != 1) {
			NetSet = "WIFI";
		} else if (Wifi_connect != 1 && Gprs_connect == 1) {
			NetSet = "MOBILE";
		} else if (Wifi_connect != 1 && Gprs_connect != 1) {
			NetSet = "err";
		} else
			NetSet = "all";
		return NetSet;
	}

	/**
	 * Expects text of the form "<date> HH:MM"; for "x 08:00" the hour 8 gives day, and for "x
	 * 20:00" the hour 20 gives night.
	 */
	private Boolean isdayornight(String timestr) {
		Boolean isday;
		String s;
		int index = timestr.indexOf(" ");
		s = timestr.substring(index + 1, timestr.length());
		index = s.indexOf(":");
		String hour = s.substring(0, index);
		int h = 6;
		// An hour that will not parse falls back to 6, which counts as day.
		try {
			h = Integer.valueOf(hour);
		} catch (Exception e) {
			h = 6;
		}
		if (h >= 6 && h < 20) {
			isday = true;
		} else {
			isday = false;
		}
		return isday;
	}

	/**
	 * For each view, an empty new ID deletes the local image, an ID that differs from the stored
	 * one sets that view's flag, and an equal ID changes nothing.
	 */
	private Boolean isAdvnew() {
		Boolean isnew = false;
		SharedPreferences advflg = getSharedPreferences(getResources().getString(R.string.ADV_FLG),MODE_PRIVATE);
		
		String adv_cf = advflg.getString(getResources().getString(R.string.ADV_CF), "");
		String adv_sk = advflg.getString(getResources().getString(R.string.ADV_SK), "");
		String adv_zu = advflg.getString(getResources().getString(R.string.ADV_ZU), "");
		
		String newadv_cf = cityData.getAdvertisement().getCFID();
		String newadv_sk = cityData.getAdvertisement().getSKID();
		String newadv_zu = cityData.getAdvertisement().getZUID();
		
		if (newadv_cf.equals("")) {
			deleteAdvImgFile(CF_7D);
		} else if (!adv_cf.equals(newadv_cf)) {
			newcfadv = true;
			isnew = true;
		}
		
		if (newadv_sk.equals("")) {
			deleteAdvImgFile(SK);
		} else if (!adv_sk.equals(newadv_sk)) {
			newskadv = true;
			isnew = true;
		}
		if (newadv_zu.equals("")) {
			deleteAdvImgFile(ZU);
		} else if (!adv_zu.equals(newadv_zu)) {
			newzuadv = true;
			isnew = true;
		}
		return isnew;
	}

	/**
	 * A missing or unparsable file returns an empty Advgroup, so saveImg then writes nothing.
	 */
	private Advgroup ReadImgData(String filename) throws IOException {
		Advgroup advgroup = new Advgroup();
		InputStream is = null;
		try {
			is = openFileInput(filename);
		} catch (Exception e) {

		}
		if (is != null) {
			SAXParserFactory spfactory = SAXParserFactory.newInstance();
			spfactory.setNamespaceAware(true);
			try {
				SAXParser sparser = spfactory.newSAXParser();
				XMLReader xreader = sparser.getXMLReader();
				disableExternalEntities(xreader);
				AdvHandler advHandler = new AdvHandler();
				xreader.setContentHandler(advHandler);
				InputSource isSource = new InputSource(is);
				isSource.setEncoding("utf-8");
				xreader.parse(isSource);
				advgroup = advHandler.getAdvgroup();
			} catch (Exception e) {

			}
			is.close();
		}
		return advgroup;
	}

	private void updateAdv() {
		String requestString = "";
		Advgroup advgroup = new Advgroup();
		// Request codes are joined in CF, SK, ZU order; new CF and ZU ads give "CFZU".
		if (isAdvnew()) {
			if (newcfadv) {
				requestString = requestString + "CF";
				// Flags are cleared before the fetch, but stored IDs change only when an image is
				// written, so a failed fetch is requested again on the next updateAdv.
				newcfadv = false;
			}
			if (newskadv) {
				requestString = requestString + "SK";
				newskadv = false;
			}
			if (newzuadv) {
				requestString = requestString + "ZU";
				newzuadv = false;
			}

			AdvNetwork advNetwork = new AdvNetwork();
			String imgdata = advNetwork.getADVData(requestString);
			// The response is saved as imgdata.xml and reparsed from that file rather than parsed
			// in memory.
			saveImgXml("imgdata.xml", imgdata, "utf-8");
			try {
				advgroup = ReadImgData("imgdata.xml");
				saveImg(advgroup);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void saveImg(Advgroup advgroup) {
		int size = advgroup.getAdvs().size();
		for (int i = 0; i < size; i++) {
			// Entries with empty image data are skipped, leaving any existing file and stored ID
			// for that type unchanged.
			if (!advgroup.getAdvs().get(i).getData().equals("")) {
				convertStrtoImgFile(advgroup.getAdvs().get(i));
			}
		}
	}

	private void convertStrtoImgFile(Adv adv) {
		byte[] imgdata = null;
		try {
			// Data that is not valid Base64 ends the method silently, as does data that
			// BitmapFactory cannot decode (null bitmap).
			imgdata = Base64Coder.decode(adv.getData());
		} catch (Exception e) {
			return;
		}
		Bitmap bm = BitmapFactory.decodeByteArray(imgdata, 0, imgdata.length);
		if (bm == null) {
			return;
		}
		String fileName = adv.getType() + "_adv" + ".jpg";

		File file = new File(FILE_PATH, fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			// The image is re-encoded as JPEG at quality 70; only if compress succeeds is the
			// type's current ID from cityData stored, which stops isAdvnew from requesting it
			// again.
			if (bm.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
				SharedPreferences advflg = getSharedPreferences(getResources().getString(R.string.ADV_FLG),MODE_PRIVATE);
				// A type other than CF, SK or ZU still gets its file written but has no ID
				// recorded.
				if(adv.getType().equals("CF")){				
					advflg.edit().putString(getResources().getString(R.string.ADV_CF), cityData.getAdvertisement().getCFID()).commit();
				}
				if(adv.getType().equals("SK")){				
					advflg.edit().putString(getResources().getString(R.string.ADV_SK), cityData.getAdvertisement().getSKID()).commit();
				}
				if(adv.getType().equals("ZU")){				
					advflg.edit().putString(getResources().getString(R.string.ADV_ZU), cityData.getAdvertisement().getZUID()).commit();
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

	private void setadvBackground(LinearLayout advLayout, int status) {
		File file = null;
		String pathName = "";
		switch (status) {
		case CF_7D:
			file = new File(FILE_PATH, CFADVFILENAME);
			pathName = FILE_PATH + CFADVFILENAME;
			break;
		case SK:
			file = new File(FILE_PATH, SKADVFILENAME);
			pathName = FILE_PATH + SKADVFILENAME;
			break;
		case ZU:
			file = new File(FILE_PATH, ZUADVFILENAME);
			pathName = FILE_PATH + ZUADVFILENAME;
			break;
		}
		// A missing file clears the background, so an image set for an earlier view or city does
		// not remain.
		if (file.exists()) {
			Drawable da = Drawable.createFromPath(pathName);
			advLayout.setBackgroundDrawable(da);
		} else {
			advLayout.setBackgroundDrawable(null);
		}
	}

	/**
	 * Same write path as saveData but without recording a save time, so the ad XML never appears
	 * as an update time.
	 */
	public void saveImgXml(String fileName, String data, String encodeType) {
		FileOutputStream fOut = null;
		OutputStreamWriter writer = null;
		try {
			fOut = openFileOutput(fileName, MODE_PRIVATE);
			writer = new OutputStreamWriter(fOut, encodeType);
			writer.write(data);
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				writer.close();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called by isAdvnew when the new ID for a view is empty; it maps the view code to its ad
	 * file.
	 */
	private void deleteAdvImgFile(int status) {

		File file = null;
		switch (status) {
		case CF_7D:
			file = new File(FILE_PATH, CFADVFILENAME);
			break;
		case SK:
			file = new File(FILE_PATH, SKADVFILENAME);
			break;
		case ZU:
			file = new File(FILE_PATH, ZUADVFILENAME);
			break;
		}
		// The current, now empty, ID is recorded only when an image file existed.
		if (file.exists()) {
			file.delete();
			SharedPreferences advflg = getSharedPreferences(getResources().getString(R.string.ADV_FLG),MODE_PRIVATE);
			if(status == CF_7D){				
				advflg.edit().putString(getResources().getString(R.string.ADV_CF), cityData.getAdvertisement().getCFID()).commit();
			}
			if(status == SK){				
				advflg.edit().putString(getResources().getString(R.string.ADV_SK), cityData.getAdvertisement().getSKID()).commit();
			}
			if(status == ZU){				
				advflg.edit().putString(getResources().getString(R.string.ADV_ZU), cityData.getAdvertisement().getZUID()).commit();
			}			
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// getRepeatCount of 0 reacts to the first press only, not to key-repeat events while held;
		// BACK opens TitlePage and finishes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(DefaultCityMain.this,
					TitlePage.class);
			startActivity(intent);
			DefaultCityMain.this.finish();
		}

		// HOME performs the same exit steps as the third menu item.
		if (keyCode == KeyEvent.KEYCODE_HOME
				&& event.getRepeatCount() == 0) {
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			activityManager.restartPackage(getPackageName());
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			finish();
		}

		return super.onKeyDown(keyCode, event);

	}

	private void showDialog() {

		final SharedPreferences showdialog = DefaultCityMain.this
				.getSharedPreferences("CONFIG_OTHER", MODE_PRIVATE);
		// A value of 0 shows a data-traffic notice before every update; ticking its checkbox
		// stores 1 so later taps start the update directly.
		int t = showdialog.getInt("SHOWDIALOG_UPDATE", 0);
		if (t == 0) {
			final View textEntryView = LayoutInflater.from(this).inflate(
					R.layout.dialog_update_checkbutton, null);
			AlertDialog dlg = new AlertDialog.Builder(this).setTitle("流量信息")
					.setView(textEntryView).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									CheckBox checkBox = (CheckBox) textEntryView
											.findViewById(R.id.dialog_checkbox_ud);
									if (checkBox.isChecked()) {
										showdialog.edit().putInt(
												"SHOWDIALOG_UPDATE", 1)
												.commit();
									}
									// Both the dialog path and the direct path check buttonclick,
									// so only one update task runs at a time; Cancel starts
									// nothing and leaves the flag clear.
									if (!buttonclick) {
										buttonclick = true;
										setProgressBarIndeterminateVisibility(true);
										new updateTask().execute();
									}
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).create();
			dlg.show();
		} else {
			if (!buttonclick) {
				buttonclick = true;
				setProgressBarIndeterminateVisibility(true);
				new updateTask().execute();
			}
		}
	}

	private class updateTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// updateCityData result 1 becomes "r", 2 becomes "w_network", and any other value
			// becomes "w_".
			int status = updateCityData(cityname, lat, lng);
			String flg = "";
			if (status == 1) {
				flg = "r";
			} else if (status == 2) {
				flg = "w_network";
			} else {
				flg = "w_";
			}
			return flg;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			Message msg = new Message();
			// onPostExecute runs on the UI thread and restores the button image that onPreExecute
			// swapped to update0.
			button_update.setBackgroundResource(R.drawable.update);
			if (result.equals("r")) {
				msg.what = 3;
				handler.sendMessage(msg);
			} else if (result.equals("w_network")) {
				msg.what = 4;
				handler.sendMessage(msg);
			} else {
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			button_update.setBackgroundResource(R.drawable.update0);
			Toast.makeText(DefaultCityMain.this, "开始更新...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	// handler类通过消息机制通知主线程
	{
		// Message codes: 0 renders the current view, 1 reports a failed first load, 2 a failed
		// update, 3 a successful update, 4 an unavailable network; 2, 3 and 4 hide the spinner and
		// clear buttonclick.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showCityData(CurrentStatus);
					break;
				case 1:
					AlertDialog.Builder builders;
					builders = new AlertDialog.Builder(DefaultCityMain.this);
					builders.setTitle("数据未成功下载！");
					LayoutInflater _inflater = LayoutInflater
							.from(DefaultCityMain.this);
					View convertView = _inflater.inflate(
							android.R.layout.select_dialog_item, null);
					builders.setView(convertView);
					builders.setMessage("当前网络是：" + netstatusString
							+ "网络繁忙或APN请选择net连接方式，请稍后再试！");
					builders.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// After a failed first load there is no data to show, so
									// confirming opens city selection and finishes this activity.
									Intent intent = new Intent(
											DefaultCityMain.this,
											CityChoose.class);
									startActivity(intent);
									DefaultCityMain.this.finish();
								}
							});
					builders.show();
					break;
				case 2:
					setProgressBarIndeterminateVisibility(false);
					Toast.makeText(DefaultCityMain.this,
							"网络繁忙或APN请选择net连接方式，请稍候再试！", Toast.LENGTH_SHORT)
							.show();
					buttonclick = false;
					break;
				case 3:
					// A successful update renders the forecast view, not CurrentStatus, though
					// CurrentStatus keeps its old value for the next render.
					showCityData(CF_7D);
					setProgressBarIndeterminateVisibility(false);
					Toast.makeText(DefaultCityMain.this, "更新已成功！",
							Toast.LENGTH_SHORT).show();
					buttonclick = false;
					break;
				case 4:
					setProgressBarIndeterminateVisibility(false);
					AlertDialog.Builder builders_network;
					builders_network = new AlertDialog.Builder(DefaultCityMain.this);
					builders_network.setTitle("网络连接不可用！");
					LayoutInflater _inflater_network = LayoutInflater
							.from(DefaultCityMain.this);
					View convertView_network = _inflater_network.inflate(
							android.R.layout.select_dialog_item, null);
					builders_network.setView(convertView_network);
					builders_network.setMessage("抱歉，网络连接错误或设置未成功（目前只支持net连接方式）！");
					builders_network.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming opens the network settings screen and finishes
									// this activity.
									Intent intent = new Intent(
											DefaultCityMain.this,
											ConfigSet.class);
									startActivity(intent);
									DefaultCityMain.this.finish();
								}
							});
					builders_network.show();
					buttonclick = false;
					break;

				default:
					break;
				}
			}
		};
	}

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	protected void onNewIntent(Intent intent) {
		Log.d("debug", "citdatamain onnewintent ....");
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent; the city data is not reloaded here.
		setIntent(intent);
	}

}
