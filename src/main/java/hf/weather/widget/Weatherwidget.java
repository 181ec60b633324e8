/*
 * Widget provider whose update callback only starts WidgetService. That service fetches the data
 * and calls the static builders here: updateAppWidget for a full view, or updateAppWidgetErr when
 * the forecast request fails. The service then pushes the result to all instances of this
 * provider. The other callbacks add nothing to the platform defaults.
 */
package hf.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import hf.weather.R;
import hf.weather.dataclass.DecodeData;
import hf.weather.dataface.DefaultCityMain;
import hf.weather.widgetdata.WidgetCF;
import hf.weather.widgetdata.WidgetSK;

public class Weatherwidget extends AppWidgetProvider {
	private static WidgetSK widgetSK;
	private static WidgetCF widgetCF;
	/**
	 * Written by the configuration screen; because it is static, all widgets share it and it is
	 * lost when the process ends.
	 */
	static String cityname = "";
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {		
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		context.startService(new Intent(context,WidgetService.class));
	}
	
	/**
	 * Fills the layout from both data sets. The city name comes from the forecast, and the icon
	 * and temperature come from current conditions. The clock shows the device's local time when
	 * the view is built, as HH:MM:SS. The forecast must hold at least two periods, because entries
	 * 0 and 1 are joined; temperatures are joined as in 12/20 before decoding. The error block is
	 * hidden, and a tap opens DefaultCityMain.
	 */
	public static RemoteViews updateAppWidget(Context context, WidgetCF widgetCF, WidgetSK widgetSK) {
		DecodeData decodedata = new DecodeData();
		RemoteViews updateViews = new RemoteViews(context.getPackageName(),R.layout.appwidget_providerold);
		updateViews.setImageViewResource(R.id.widget_skWeather, decodedata.decode_weatherPic(widgetSK.getWeather(), true));  
		updateViews.setTextViewText(R.id.widget_cityname, widgetCF.getCityname());
		updateViews.setTextViewText(R.id.widget_sktemp, decodedata.decode_temp(widgetSK.getTemperature()));
		Time time;
		time = new Time();
		time.setToNow();
		String time_str = time.format("%H:%M:%S");
		updateViews.setTextViewText(R.id.widget_chinatime, time_str);
		updateViews.setTextViewText(R.id.widget_cftime, "明天");
		updateViews.setTextViewText(R.id.widget_cfWeather, decodedata.decode_widgetCFweather(
				widgetCF.getCfperiods().get(0).getWeather(),widgetCF.getCfperiods().get(1).getWeather()));
		updateViews.setTextViewText(R.id.widget_cftemp, decodedata.decode_temp(
				widgetCF.getCfperiods().get(0).getTemp() + "/" +
				widgetCF.getCfperiods().get(1).getTemp()));
		updateViews.setViewVisibility(R.id.widgeterrlayout, View.GONE);
		Intent intent = new Intent(context,DefaultCityMain.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		updateViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
		return updateViews;
	}
	
	/**
	 * Uses the same layout but sets only the tap action, so no data fields are filled in and the
	 * error block keeps the visibility the layout declares.
	 */
	public static RemoteViews updateAppWidgetErr(Context context) {
		RemoteViews updateViews = new RemoteViews(context.getPackageName(),R.layout.appwidget_providerold);
		Intent intent = new Intent(context,DefaultCityMain.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		updateViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
		return updateViews;}
	
	public static void updateAppWidget_Time(Context context)
	{
	}
	
	public static void updateAppWidget_SK(Context context, WidgetSK newwidgetSK)
	{
		Log.e("cy............","update sk...............");
		Weatherwidget.widgetSK = newwidgetSK;
	}
	
	public static void updateAppWidget_CF(Context context, WidgetCF newwidgetCF)
	{
		Log.e("cy............","update cf...............");
		Weatherwidget.widgetCF = newwidgetCF;
	}
}
