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

import hf.weather.R;
import hf.weather.network.WidgetNetwork;
import hf.weather.widgetdata.WidgetSK;
import hf.weather.widgetdata.WidgetSKHandler;

import java.io.StringReader;
import java.util.LinkedList;
import java.util.Queue;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Widget ids are queued, and one worker thread drains the queue. sThreadRunning, checked under
 * sLock, keeps that to at most one thread.
 */
public class WidgetService_SK extends Service implements Runnable{

    private static final String TAG = "NewsService";

    @Override
    public void onCreate() {
    	super.onCreate();
    	
    }
    /**
     * Intent action used in service's PendingIntent to update all widgets
     */
    public static final String ACTION_UPDATE_ALL = "com.xxxx.news.UPDATE_ALL";

    /**
     * Ids of widgets waiting for an update. Guarded by {@link #sLock}.
     */
    private static Queue<Integer> sAppWidgetIds = new LinkedList<Integer>();

    /** Flag if thread is already running. Guarded by {@link #sLock}. */
    private static boolean sThreadRunning = false;

    /** Lock used around {@link #sAppWidgetIds} and {@link #sThreadRunning}. */
    private static Object sLock = new Object();
    /**
     * Queue the given appWidgetIds for an update.
     */
    public static void updateAppWidgetIds(int[] appWidgetIds) {
        synchronized (sLock) {
            for (int appWidgetId: appWidgetIds) {
                sAppWidgetIds.add(appWidgetId);
            }
        }
    }
    
    /**
     * Returns AppWidgetManager.INVALID_APPWIDGET_ID when the queue is empty.
     */
    public static int getNextWidgetId()
    {
        synchronized (sLock) {
            if(sAppWidgetIds.peek() == null )
            {
            	return AppWidgetManager.INVALID_APPWIDGET_ID;
            }
            else
            {
            	return sAppWidgetIds.poll();
            }
        }
    }

    /**
     * Check against {@link #sAppWidgetIds} to see if there are any other
     * widget requests. If none left, mark thread as finished.
     *
     * @return If thread should continue running.
     */
    private static boolean hasMoreUpdates() {
        // The flag is cleared under the same lock that onStart checks. An id queued after this
        // returns false therefore starts a new thread instead of being lost.
        synchronized (sLock) {
            boolean hasMore = !sAppWidgetIds.isEmpty();
            if (!hasMore) {
                sThreadRunning = false;
            }
            return hasMore;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
    	super.onStart(intent, startId);
        // Queue all widgets of this provider when asked to update all
        if(intent != null){
        	if (ACTION_UPDATE_ALL.equals(intent.getAction())) {
        		AppWidgetManager widget = AppWidgetManager.getInstance(this);
        		updateAppWidgetIds(widget.getAppWidgetIds(
        				new ComponentName(this, Weatherwidget.class)));
                
            }
        }
        // A start without UPDATE_ALL still starts a thread. With an empty queue it ends at once,
        // but it still sets the next alarm.
        synchronized (sLock) {
            if (!sThreadRunning) {
                sThreadRunning = true;
                // still has updates to process; kick off a thread for it
                new Thread(this).start();
            }
        }
    }
    
    
    public void run() {
    	// Fixed one-hour interval; the interval stored in preferences is not read here.
    	String updateTime = "3600000";
        WidgetSK widgetSK = null;
        AppWidgetManager.getInstance(this);
        while (hasMoreUpdates())
        {
        	// The id is removed from the queue but not used. Every queued id triggers one fetch
        	// for the same default city.
        	getNextWidgetId();
            SharedPreferences defaultset = getSharedPreferences(this.getResources().getString(R.string.CONFIG_DEFAULT), MODE_PRIVATE);
            String Default_cityname = this.getResources().getString(R.string.DEFAULT_CIYT);
            WidgetNetwork widgetNetwork = new WidgetNetwork();

            // There is no fallback city here, so an unset default sends an empty name.
            String citydataString = widgetNetwork.getSKData(defaultset.getString(Default_cityname, ""));
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // Do not resolve external entities from downloaded XML; ignored if the parser lacks these features
            try {
            	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
            	Log.e("xmlparseerror", e.toString());
            }
            try {
            	XMLReader xreader = factory.newSAXParser().getXMLReader();
            	WidgetSKHandler widgetSKHandler = new WidgetSKHandler();
            	xreader.setContentHandler(widgetSKHandler);
            	InputSource isSource = new InputSource(new StringReader(citydataString));
            	isSource.setEncoding("utf-8");
            	xreader.parse(isSource);
            	widgetSK = widgetSKHandler.getWidgetSK();
            }catch (Exception e) {
                Log.e("xmlparseerror", e.toString());
            }
            // widgetSK outlives each iteration. After a failed parse, the result of an earlier
            // iteration is sent again.
            if(widgetSK != null)
            	Weatherwidget.updateAppWidget_SK(this, widgetSK);
        }

        // End of update loop, re-set alarm to fire again after updateTime
        Intent updateIntent = new Intent(ACTION_UPDATE_ALL);
        // The alarm carries ACTION_UPDATE_ALL, so the next start queues every widget of the
        // provider again.
        updateIntent.setClass(this, WidgetService_SK.class);
        
        PendingIntent pendingIntent = PendingIntent.getService(this,
                0 /* no requestCode */, updateIntent, 0 /* no flags */);
        
        Time nexttime = new Time();
        long newtime = System.currentTimeMillis();

        nexttime.set(newtime + Long.parseLong(updateTime));
        newtime = nexttime.toMillis(true);
        Log.d(TAG, "request next update at " + newtime);
        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
       	manager.set(AlarmManager.RTC_WAKEUP,
       					newtime,
       					pendingIntent);
        // No updates remaining, so stop service
        this.stopSelf();
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
    	return null;
    }
}
