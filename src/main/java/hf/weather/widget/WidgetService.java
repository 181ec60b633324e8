/*
 * Refreshes all instances of the weather widget in the background. Each start runs one pass on a
 * new thread that reads the city and the interval from preferences and downloads and SAX-parses
 * the forecast XML. It fetches the current-conditions XML only if the forecast reply looked
 * usable, then pushes either the full view or the error view. The pass ends by setting an alarm to
 * start the service again after the interval and by stopping the service, so updates repeat
 * without the service staying alive.
 */
package hf.weather.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import hf.weather.R;
import hf.weather.network.WidgetNetwork;
import hf.weather.widgetdata.WidgetCF;
import hf.weather.widgetdata.WidgetCFHandler;
import hf.weather.widgetdata.WidgetSK;
import hf.weather.widgetdata.WidgetSKHandler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * One-shot service. Each start fetches forecast then current data on a thread of its own, redraws
 * all widgets, schedules its next start by alarm, and stops.
 */
public class WidgetService extends Service implements Runnable {

    private static final String TAG = "WidgetService";

    /**
     * Set to 1 when the forecast reply is too short, which skips the current-conditions request
     * and the full redraw. It is reset at the top of each pass.
     */
    private int requeststatus = 0;

    @Override
    public void onCreate() {
    	super.onCreate();
    	
    }
    public static final String ACTION_UPDATE_ALL = "com.android.weather.widget";

    @Override
    public void onStart(Intent intent, int startId) {
    	// Network access and parsing run off the main thread, and each start gets its own thread.
    	new Thread(this).start();
    }

    public void run() {
    	requeststatus = 0;
		SharedPreferences setting;
		setting = getSharedPreferences(this.getResources().getString(R.string.CONFIG_WIDGETUPDATETIME), MODE_PRIVATE);
        // The interval is stored as text in milliseconds; the default 3600000 is one hour. A value
        // Long.parseLong cannot read throws when the alarm time is computed.
        String updateTime = setting.getString(this.getResources().getString(R.string.WIDGETUPDATETIME), "3600000");
        WidgetCF widgetCF = null;
        WidgetSK widgetSK = null;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        RemoteViews updateViews = null;
        SharedPreferences defaultset = getSharedPreferences(this.getResources().getString(R.string.CONFIG_DEFAULT), MODE_PRIVATE);
        String Default_cityname = this.getResources().getString(R.string.DEFAULT_CIYT);
        WidgetNetwork widgetNetwork = new WidgetNetwork();
        String requestname = defaultset.getString(Default_cityname, "");
        // An unset city or the marker nodefault falls back to a fixed city name.
        if(requestname.equals("") || requestname.equals("nodefault"))
        	requestname = "北京";
        String citydataString = widgetNetwork.getCFData(requestname);
        SAXParserFactory spfactory = SAXParserFactory.newInstance();
        spfactory.setNamespaceAware(true);
        // Do not resolve external entities from downloaded XML; ignored if the parser lacks these features
        try {
        	spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
        	Log.e("xmlparseerror", e.toString());
        }
        // A reply of 100 characters or fewer is treated as a failure and is not parsed. A parse
        // error only logs and leaves widgetCF null; requeststatus then stays 0, so the current
        // data is still fetched but no view is built.
        if(citydataString.length() > 100)
        {
        	StringReader read = new StringReader(citydataString);
        	try 
        	{
        		SAXParser sparser = spfactory.newSAXParser();
        		XMLReader xreader = sparser.getXMLReader();
        		WidgetCFHandler widgetCFHandler = new WidgetCFHandler();
        		xreader.setContentHandler(widgetCFHandler);
        		InputSource source = new InputSource(read);
        		source.setEncoding("utf-8");
        		xreader.parse(source);
        		widgetCF = widgetCFHandler.getWidgetCF();
        	}catch (Exception e) {
                Log.e("xmlparseerror", e.toString());
            }
        }
        else
        {
        	requeststatus = 1;
			updateViews = Weatherwidget.updateAppWidgetErr(this);
			ComponentName thisWidget = new ComponentName(this, Weatherwidget.class);
			appWidgetManager.updateAppWidget(thisWidget, updateViews);
        }
        if(requeststatus == 0)
        {
        citydataString = widgetNetwork.getSKData(requestname);
        // An empty reply is replaced by the short fallback name, which then fails the length test
        // below, so widgetSK stays null.
        if(citydataString.equals("")) citydataString = "北京";
        if(citydataString.length() > 100)
        {
        	StringReader read = new StringReader(citydataString);
        	try 
        	{
        		SAXParser sparser = spfactory.newSAXParser();
        		XMLReader xreader = sparser.getXMLReader();
        		WidgetSKHandler widgetSKHandler = new WidgetSKHandler();
        		xreader.setContentHandler(widgetSKHandler);
        		InputSource source = new InputSource(read);
        		source.setEncoding("utf-8");
        		xreader.parse(source);
        		widgetSK = widgetSKHandler.getWidgetSK();
        	}catch (Exception e) {
                Log.e("xmlparseerror", e.toString());
            }
        }
        
        Log.d(TAG, "now newtime.. 1");
        // Both parses must succeed; otherwise updateViews stays null and the widgets keep their
        // previous view.
        if(widgetCF != null && widgetSK != null)
        {
        	updateViews = Weatherwidget.updateAppWidget(this, widgetCF, widgetSK);
        	Log.d(TAG, "now newtime.. 2");
        }
        if(updateViews != null){
        	Log.d(TAG, "change.. ");
        	ComponentName thisWidget = new ComponentName(this, Weatherwidget.class);
        	appWidgetManager.updateAppWidget(thisWidget, updateViews);
        }
        }
        
        Intent updateIntent = new Intent();
        updateIntent.setClass(this, WidgetService.class);
        
        // The same explicit intent, request code 0 and no flags give the same PendingIntent on
        // every pass, so the new alarm replaces the one set before.
        PendingIntent pendingIntent = PendingIntent.getService(this,
                0 /* no requestCode */, updateIntent, 0 /* no flags */);
        
        Time nexttime = new Time();
        long newtime = System.currentTimeMillis();

        nexttime.set(newtime + Long.parseLong(updateTime));
        // Passing true tells toMillis to ignore the daylight-saving flag; the result is about now
        // plus 3600000 ms with the default interval.
        newtime = nexttime.toMillis(true);
        Log.d(TAG, "request next update at " + newtime);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
       	// RTC_WAKEUP works on wall-clock time and wakes the device to start the service.
       	manager.set(AlarmManager.RTC_WAKEUP,
       					newtime,
       					pendingIntent);
        
        // Stops the service once the next start is scheduled; the thread ends when run returns.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
    	return null;
    }
    /**
     * Writes the text to a private app file in the given charset, replacing its contents. Failures
     * are printed, not thrown, and the writer is closed before the stream beneath it.
     */
    public void saveData(String fileName, String data, String encodeType){
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		try {
			fOut = openFileOutput(fileName, MODE_PRIVATE);
			osw = new OutputStreamWriter(fOut, encodeType);

			osw.write(data);

			osw.flush();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			try {

				if (osw != null)
					osw.close();

				if (fOut != null)
					fOut.close();

			} catch (IOException e) {

				e.printStackTrace();

			}

		}
	}
}
