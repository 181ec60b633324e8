/*
 * Checks the home-screen widget against the test weather server. Placing a widget starts
 * WidgetService, whose fetch fills the widget's views and schedules the next run with
 * AlarmManager. The WidgetHost shadow routes provider-wide updates to each placed widget, so their
 * views can be read back. placeWidget holds the server's answers to show the service returns
 * before the fetch ends, then waits for the alarm as the sign the update finished. Other tests
 * cover the configure activity's stored choices and result, and the refresher WidgetService_SK.
 */
package hf.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import hf.weather.widget.WeatherWidgetConfigure;
import hf.weather.widget.Weatherwidget;
import hf.weather.widget.WidgetService;
import hf.weather.widget.WidgetService_SK;
import hf.weather.widgetdata.WidgetSK;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Jobs 17 to 19: the home-screen widget, its setup and the observation refresher. */
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest extends WeatherTestCase {

	/** The home screen as a widget host: an update for the provider reaches each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		/**
		 * Forwarding to the id-array overload stores this update on every widget of the provider,
		 * which is what getViewFor later returns.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/** Places a widget as the launcher does and runs the service that its update starts, off the main thread. */
	private View placeWidget(String defaultCity) throws IOException {
		prefs("CONFIG_DEFAULT").edit().putString("DEFAULT_CIYT", defaultCity).commit();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// Creating the widget runs the provider's update, which must start WidgetService. That
		// intent is then run here by hand as a service.
		int id = shadowOf(manager).createWidget(Weatherwidget.class, R.layout.appwidget_providerold);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(WidgetService.class.getName(), service.getComponent().getClassName());
		// hold() blocks every server answer until the gate opens. An alarm before that point would
		// mean startCommand had waited for the fetch on the main thread.
		CountDownLatch gate = hold();
		Robolectric.buildService(WidgetService.class, service).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNull("the fetch holds up the main thread", shadowOf(alarms).peekNextScheduledAlarm());
		gate.countDown();
		// Once answers flow, the scheduled alarm marks the update as done, and the widget's views
		// are read.
		waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		return shadowOf(manager).getViewFor(id);
	}

	private ScheduledAlarm nextAlarm(Class<?> service, long interval) {
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The alarm's pending intent must target this service and fire about interval ms from now,
		// within a minute. Example: 14400000 expects roughly four hours ahead.
		assertEquals(service.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - interval) < 60000);
		return alarm;
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void widgetShowsTheDefaultCityAndComesBackAtTheChosenInterval() throws IOException {
		prefs("CONFIG_WIDGETUPDATETIME").edit().putString("WIDGETUPDATETIME", "14400000").commit();
		View widget = placeWidget("武汉");
		assertEquals("武汉", text(widget, R.id.widget_cityname));
		// Values depend on the day, so only shapes are checked. These are a signed whole
		// temperature with ℃, an icon resource named d plus two digits, and tomorrow's weather as
		// text without digits. Tomorrow's temperature must be two signed numbers joined by a
		// slash.
		assertTrue(text(widget, R.id.widget_sktemp).matches("-?\\d+℃"));
		int icon = shadowOf(((ImageView) widget.findViewById(R.id.widget_skWeather)).getDrawable()).getCreatedFromResId();
		assertTrue(app.getResources().getResourceEntryName(icon).matches("d\\d\\d"));
		assertEquals("明天", text(widget, R.id.widget_cftime));
		assertTrue(text(widget, R.id.widget_cfWeather).matches("[^0-9]+"));
		assertTrue(text(widget, R.id.widget_cftemp).matches("-?\\d+/-?\\d+℃"));
		assertTrue(text(widget, R.id.widget_chinatime).matches("\\d\\d:\\d\\d:\\d\\d"));
		// After a good fetch the error layer stays hidden, and the stored 14400000 ms puts the
		// next run four hours ahead.
		assertEquals(View.GONE, widget.findViewById(R.id.widgeterrlayout).getVisibility());
		nextAlarm(WidgetService.class, 14400000);
	}

	@Test
	public void failedFetchShowsTheErrorLayer() throws IOException {
		// The fetch for 纽约 is expected to yield no data. The error layer then shows, the city name
		// is blank, and with no interval stored the next run is the hourly 3600000 ms.
		View widget = placeWidget("纽约");
		assertEquals(View.VISIBLE, widget.findViewById(R.id.widgeterrlayout).getVisibility());
		assertEquals("", text(widget, R.id.widget_cityname));
		nextAlarm(WidgetService.class, 3600000);
	}

	@Test
	public void setupSavesCityAndUpdateChoiceAndReturnsTheWidgetId() throws Exception {
		XmlResourceParser provider = app.getResources().getXml(R.xml.appwidget_provider);
		// Skips parser events without a name, such as the document start, until the
		// appwidget-provider element. Its android:configure attribute must name the setup
		// activity.
		while (provider.getName() == null || !provider.getName().equals("appwidget-provider"))
			provider.next();
		assertEquals(WeatherWidgetConfigure.class.getName(), provider.getAttributeValue("http://schemas.android.com/apk/res/android", "configure"));

		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage("hf.weather");
		// The configure action must resolve to this activity through the manifest before the test
		// starts it explicitly for widget id 7.
		assertEquals(WeatherWidgetConfigure.class.getName(), app.getPackageManager().resolveActivity(configure, 0).activityInfo.name);
		configure.setClass(app, WeatherWidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
		WeatherWidgetConfigure screen = Robolectric.buildActivity(WeatherWidgetConfigure.class, configure).setup().get();
		((EditText) screen.findViewById(R.id.widgetconfig_edit)).setText("武汉");
		screen.findViewById(R.id.updatemethod).performClick();
		screen.findViewById(R.id.widgetconfig_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		// Choices are stored per widget, with the id appended to each key: WidgetDCC_7 holds the
		// city and WidgetUMC_7 the update option.
		assertEquals("武汉", prefs("com.android.weather.widget.Weatherwidget").getString("WidgetDCC_7", ""));
		assertTrue(prefs("com.android.weather.widget.Weatherwidget").getBoolean("WidgetUMC_7", false));
		assertTrue(screen.isFinishing());

		// Without a widget id extra, the screen finishes at once with RESULT_CANCELED.
		screen = Robolectric.buildActivity(WeatherWidgetConfigure.class, new Intent(app, WeatherWidgetConfigure.class)).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void refresherHandsAnObservationToTheWidgetAndComesBackInAnHour() throws Exception {
		prefs("CONFIG_DEFAULT").edit().putString("DEFAULT_CIYT", "昆明").commit();
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(Weatherwidget.class, R.layout.appwidget_providerold);
		Intent refresh = new Intent(WidgetService_SK.ACTION_UPDATE_ALL).setPackage("hf.weather");
		// The refresh action must resolve to WidgetService_SK in the manifest.
		assertEquals(WidgetService_SK.class.getName(), app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
		Robolectric.buildService(WidgetService_SK.class, refresh).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// No gate here: the test waits for the alarm, which must come back in an hour with the
		// same action.
		waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
		ScheduledAlarm alarm = nextAlarm(WidgetService_SK.class, 3600000);
		assertEquals(WidgetService_SK.ACTION_UPDATE_ALL, shadowOf(alarm.operation).getSavedIntent().getAction());
		// The refresher leaves the observation in Weatherwidget's static widgetSK field, read here
		// by reflection.
		Field handed = Weatherwidget.class.getDeclaredField("widgetSK");
		handed.setAccessible(true);
		WidgetSK observation = (WidgetSK) handed.get(null);
		assertEquals("昆明", observation.getCityname());
		assertTrue(observation.getTemperature().matches("-?\\d+"));
	}
}
