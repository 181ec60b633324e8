/*
 * Screen for choosing the default city with two linked views: a province Spinner and a
 * single-choice city list. onCreate parses the city catalogue XML into ChCityListData with a SAX
 * handler and fills the Spinner with province names. Each province selection refills the list with
 * that province's cities. Clicking a city stores its name under the default-city key in the shared
 * default-settings file and starts WidgetService. The parse must finish before the adapters are
 * built, since both read chcitylist. The public helpers read and write a comma-separated history
 * file, record.con.
 */
package hf.weather.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import hf.weather.R;
import hf.weather.citylist.ChCityListData;
import hf.weather.citylist.ChCityListHandler;
import hf.weather.record.HistoryCity;
import hf.weather.widget.WidgetService;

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

//默认城市设置
public class DefaultCitySet extends Activity {
	
	//所有城市列表数据
	private ChCityListData chcitylist;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.defaultcityset);
		
		//读取数据
		try {
			// A private on-device copy under this name takes priority, and the bundled raw
			// resource is used when that copy cannot be opened.
			ReadCityListData("DLCCList.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		//Spinner列表
        //通过findViewById()方法实例化Spinner
        final Spinner provinceSpinner = (Spinner) findViewById(R.id.Province);
		//新建ArrayAdapter对象
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
                android.R.layout.simple_spinner_item, chcitylist.getAllProvinceName());
        //该对对象的资源下拉风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //将adapter添加到spinner中
        provinceSpinner.setAdapter(adapter);
        
        //监听省份选择
        AdapterView.OnItemSelectedListener provinceSelectedlistener = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// The city list is fetched by the province's name, not by its position in the
            	// Spinner.
            	String provincename=provinceSpinner.getItemAtPosition(position).toString();
            	ArrayList<String> cityname=chcitylist.getProvinceCity(provincename);
            	fillCityList(cityname);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        //绑定监听器
        provinceSpinner.setOnItemSelectedListener(provinceSelectedlistener);
        // The prompt is the dropdown's title. Right after it, the first catalogue entry's cities
        // fill the list before any province has been picked.
        provinceSpinner.setPrompt(getResources().getString(R.string.defaultcity_choosearea));
		
        //填充初始化城市列表
        fillCityList(chcitylist.getAllChCity().get(0).getCityname());
	}
	
	//填充城市列表
	private void fillCityList(ArrayList<String> cityname){
		
		Log.d("cydebug", String.valueOf(cityname.size()));
        final ListView CityList=(ListView)findViewById(R.id.CityList);
        
        // Every call installs a new adapter and a new click listener, replacing the old ones, so
        // the list always matches the last province selected.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,cityname);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		CityList.setAdapter(adapter);
		
		// Unfocusable rows in single-choice mode let the row click reach the listener and mark the
		// radio button.
		CityList.setItemsCanFocus(false);
		CityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		//监听城市选择
        AdapterView.OnItemClickListener citySelectedlistener=new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			       String cityName=CityList.getItemAtPosition(position).toString();
			       // The choice is saved at once on click, with no confirm step, and each click
			       // overwrites the previous default.
			       setDefaultCity(cityName);
				   Toast.makeText(DefaultCitySet.this, "您选择了默认城市："+cityName+"。", Toast.LENGTH_SHORT).show();
				   updatewidget();
			}
		};
		
		CityList.setOnItemClickListener(citySelectedlistener);
	}
	
	//设置默认城市
	private void setDefaultCity(String cityname){
		
		//获取保存文件路径
		SharedPreferences defaultset=getSharedPreferences(getResources().getString(R.string.CONFIG_DEFAULT), MODE_PRIVATE);
		//默认城市名字
		String Default_cityname=getResources().getString(R.string.DEFAULT_CIYT);
		//保存默认城市名字
		defaultset.edit().putString(Default_cityname, cityname).commit();
	}
	
	//读取指定文件的城市列表数据
	private void ReadCityListData(String filename) throws IOException{
		//读取指定文件
		InputStream is;
		 // openFileInput throws when the private file does not exist, which is the normal route to
		 // the raw resource.
		 try {
			 //从外存储器读取文件
	         is = openFileInput(filename);
		 }catch (Exception e) {
			 //从raw资源读取
             is=getResources().openRawResource(R.raw.chcity);
		 }
		 if (is != null) {
			//创建一个SAX解析器工厂对象
		    SAXParserFactory spfactory = SAXParserFactory.newInstance();
		    spfactory.setNamespaceAware(true);
			try{
				//创建一个SAX解析器
				SAXParser sparser=spfactory.newSAXParser();
				//从解析器获得一个XML阅读器
		        XMLReader xreader = sparser.getXMLReader();
		        //创建一个Hander
		        ChCityListHandler cclhandler=new ChCityListHandler();
		        //为阅读器设置Hander
		        xreader.setContentHandler(cclhandler);
		        //创建InputSource
		        InputSource isSource=new InputSource(is);
		        // UTF-8 is set on the source, whatever the stream itself would suggest, so both
		        // the private copy and the raw resource decode the same way.
		        isSource.setEncoding("utf-8");
		        //用InputSource解析XML
		        xreader.parse(isSource);
		        //取得城市列表数据
		        chcitylist=cclhandler.getChCityListData();
			}catch(Exception e){
				// A damaged copy is dropped, and the bundled list is read instead.
				Log.e("xmlparseerror", e.toString());
				// deleteFile returns false once the private copy is gone, so the retry runs at
				// most once and opens the raw resource. If the raw resource itself fails to parse,
				// chcitylist keeps its previous value.
				if (deleteFile(filename))
					ReadCityListData(filename);
			}
		    // Closes the stream opened in this call; a retry opens and closes its own.
		    is.close();
		 }
	}
	
	// 读文件
	public String readRecord(String filename) {
		    FileInputStream fIn = null;
			InputStreamReader isr = null;
			String data = null;
			try {
				// 打开文件
				fIn = openFileInput(filename);
				// 读文件
				isr = new InputStreamReader(fIn);
				// The buffer is sized from available(), which for a local file is its remaining
				// byte count, and one read fills it. data stays null when the file cannot be
				// opened.
				char[] inputBuffer = new char[fIn.available()];
				// 放入STRING中
				isr.read(inputBuffer);
				data = new String(inputBuffer);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("cyerror", "no file!");
			} finally {
				// 关闭文件
				try {
					if (fIn != null)
						fIn.close();
					if (isr != null)
						isr.close();
				} catch (IOException ioException) {
					ioException.printStackTrace();
				}
			}
			return data;
	}
	
	// 将历史记录的String转化为历史记录类HistoryCity
	public void getCityListFromString(HistoryCity historyCity, String filedata) {
				// Each name must end with a comma: "A,,B," gives [A, B], empty pieces are skipped,
				// and any text after the last comma is dropped. This matches what
				// saveCityListFromString writes. ifirst stays 0 because filedata is cut after
				// every comma.
				String cityname;
				int ifirst = 0;
				int ilast = filedata.indexOf(",");
				ArrayList<String> cn = new ArrayList<String>();
				while (filedata.indexOf(",") != -1) {
					ilast = filedata.indexOf(",");
					cityname = filedata.substring(ifirst, ilast);
					if (!cityname.equals("")) {
						cn.add(cityname);
					}
					filedata = filedata.substring(ilast + 1, filedata.length());
				}
				historyCity.setcityname(cn);
	}
	
	// 保存历史记录到文件record.con
	public void saveCityListFromString(HistoryCity historyCity) {
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		String data = "";
		// Every name, including the last, is followed by a comma, and an empty history writes an
		// empty file.
		for (int i = 0; i < historyCity.getcityname().size(); i++) {
			data += historyCity.getcityname().get(i);
			data += ",";
		}
		try {
			// MODE_PRIVATE replaces the file's previous contents. Write errors are swallowed, so
			// the caller gets no signal of failure.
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
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens ConfigSet directly instead of returning to the screen that started this one.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent=new Intent(this, ConfigSet.class);
			startActivity(intent);
			this.finish();
			
		}
        if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
        	//获取SystemService
        	ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);   
        	activityManager.restartPackage(getPackageName());
            //回到手机主页面
    		Intent i= new Intent();
    		i.setAction(Intent.ACTION_MAIN);
    		i.addCategory(Intent.CATEGORY_HOME);
    		startActivity(i);
    		this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
	
	/** 调用服务更新widget */
    private void updatewidget() {
        // Same call as in Cityset: no extras are passed, so the service has to read the new
        // default itself.
        Intent mrunningService = new Intent(this, WidgetService.class);
        startService(mrunningService);
	}

}
