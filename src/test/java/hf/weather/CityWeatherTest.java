/*
 * Opens CityDataMain and DefaultCityMain against the test server and checks what they show: the
 * three-day forecast rows, the observation, the five indices, a second open served from the saved
 * file, update, the failure dialogs and the default city. open waits for either a city name or a
 * dialog, because the data arrives after setup returns. AdvTest reuses open and text.
 */
package hf.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hf.weather.dataface.CityDataMain;
import hf.weather.dataface.DefaultCityMain;
import hf.weather.main.CityChoose;
import hf.weather.main.ConfigSet;
import hf.weather.main.TitlePage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15: a city's weather and the default city's, fetched from the stand-in server. */
public class CityWeatherTest extends WeatherTestCase {
	/**
	 * Monday to Sunday, indexed by the DayOfWeek value minus one.
	 */
	private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天"};

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Opens the screen and waits until it shows a city or a dialog. */
	static <T extends Activity> T open(Class<T> screen, String city) {
		// The city travels as the cityname extra. A null city is put as well, which leaves the
		// screen to choose its own, as the default-city test does.
		T activity = Robolectric.buildActivity(screen, new Intent().putExtra("cityname", city)).setup().get();
		// The wait ends on either outcome, so failure tests can also use open and then read the
		// dialog.
		waitFor(() -> text(activity, R.id.CityName).length() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
		return activity;
	}

	static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	private static ViewGroup page(Activity screen, int id) {
		return (ViewGroup) screen.findViewById(id);
	}

	@Test
	public void cityShowsForecastObservationAndIndices() {
		CityDataMain screen = open(CityDataMain.class, "南京");
		assertEquals("南京", text(screen, R.id.CityName));
		assertTrue(text(screen, R.id.UpdateTime).matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("三天预报", text(screen, R.id.ShowStatus));
		ViewGroup rows = page(screen, R.id.sevendayslayout);
		// Three days with a day row and a night row each give six children.
		assertEquals(6, rows.getChildCount());
		LocalDate today = LocalDate.now();
		for (int i = 0; i < 6; i++) {
			// i / 2 maps rows 0 to 5 onto days 0, 0, 1, 1, 2, 2, and i % 2 picks 白天 for even rows
			// and 夜间 for odd ones. For example, row 3 must read tomorrow's MM.DD followed by 夜间.
			LocalDate day = today.plusDays(i / 2);
			List<String> row = texts(rows.getChildAt(i));
			assertEquals(String.format("%02d.%02d %s", day.getMonthValue(), day.getDayOfMonth(), i % 2 == 0 ? "白天" : "夜间"), row.get(0));
			assertEquals(WEEK[day.getDayOfWeek().getValue() - 1], row.get(1));
			assertTrue(row.get(2), row.get(2).matches("-?\\d+℃"));
			assertTrue(row.get(3), row.get(3).matches("无风向|.{1,2}风"));
			assertTrue(row.get(4), row.get(4).matches("微风|\\d+-\\d+级"));
			ImageView icon = (ImageView) rows.getChildAt(i).findViewById(R.id.ivWeather12);
			// The icon's resource name must be d and two digits on day rows and n and two digits
			// on night rows.
			assertTrue(screen.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()).matches(i % 2 == 0 ? "d\\d\\d" : "n\\d\\d"));
		}

		screen.findViewById(R.id.ButtonSK).performClick();
		assertEquals("实况天气", text(screen, R.id.ShowStatus));
		assertTrue(text(screen, R.id.SKTemperature).matches("-?\\d+℃"));
		assertTrue(text(screen, R.id.SKWS).matches("\\d+百帕"));
		assertTrue(text(screen, R.id.SKHumidity).matches("\\d+％"));

		screen.findViewById(R.id.ButtonZU).performClick();
		assertEquals("今日指数", text(screen, R.id.ShowStatus));
		ViewGroup indices = page(screen, R.id.zulayout);
		assertEquals(5, indices.getChildCount());
		assertEquals("感冒指数", texts(indices.getChildAt(0)).get(0));
		assertEquals("运动指数", texts(indices.getChildAt(4)).get(0));
		// Tapping the second index row shows its text, the car-wash index, in zuinfotext.
		indices.getChildAt(1).performClick();
		assertTrue(text(screen, R.id.zuinfotext).matches("洗车指数：.*宜洗车。"));
		screen.findViewById(R.id.ButtonOtherCity).performClick();
		assertStarted(screen, CityChoose.class);
	}

	@Test
	public void secondOpenReadsTheCacheAndUpdateRefetches() {
		open(CityDataMain.class, "南京");
		// Keeps the server address, then points it at an address where every fetch fails, as
		// RulesTest shows getCityData returning "" there. The second open can then only succeed
		// from the file saved by the first.
		String serverAddress = System.getProperty("hf.weather.server");
		System.setProperty("hf.weather.server", "http://localhost:1/");
		CityDataMain screen = open(CityDataMain.class, "南京");
		assertEquals("南京", text(screen, R.id.CityName));

		// The address is restored before the update, which has to reach the server again.
		System.setProperty("hf.weather.server", serverAddress);
		screen.findViewById(R.id.ButtonCf7d).performClick();
		screen.findViewById(R.id.ButtonUpdate).performClick();
		// With SHOWDIALOG_UPDATE unset, update asks first with the 流量信息 dialog. Confirming with
		// the checkbox ticked stores 1, so later updates skip it.
		assertEquals("流量信息", dialogTitle());
		confirm(R.id.dialog_checkbox_ud);
		waitFor(() -> "更新已成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, prefs("CONFIG_OTHER").getInt("SHOWDIALOG_UPDATE", 0));
		// Although ButtonCf7d was pressed before updating, the forecast page again has six rows
		// after the update.
		assertEquals(6, page(screen, R.id.sevendayslayout).getChildCount());
	}

	@Test
	public void coordinatesWithoutANameReadTheirOwnCache() throws IOException {
		// The file name comes from the coordinates, with dots turned into underscores: lat 39.9
		// and lng 116.4 give 39_9 and 116_4, joined as 39_9116_4.xml. The file holds the 南京
		// document.
		OutputStream cache = app.openFileOutput("39_9116_4.xml", 0);
		cache.write(stub("/city?name=" + URLEncoder.encode("南京", "utf-8")).getBytes("utf-8"));
		cache.close();
		// A delivered intent carries a string of its own, not the literal "".
		Intent intent = new Intent().putExtra("cityname", new String("")).putExtra("lat", "39.9").putExtra("lng", "116.4");
		CityDataMain screen = Robolectric.buildActivity(CityDataMain.class, intent).setup().get();
		waitFor(() -> text(screen, R.id.CityName).length() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
		// The name shown is the one in the saved document, so coordinates alone reach that file.
		assertEquals("南京", text(screen, R.id.CityName));
	}

	@Test
	public void unknownCityOrAnUnreadableReplyEndsInTheFailureDialog() throws IOException {
		// The server has no 纽约, so the fetch fails and the failure dialog appears. Its button
		// leads back to the city choice.
		CityDataMain screen = open(CityDataMain.class, "纽约");
		assertEquals("数据未成功下载！", dialogTitle());
		confirm(0);
		assertStarted(screen, CityChoose.class);

		// From here every reply is a CityMeteor start tag followed by text that never closes,
		// which cannot be parsed. Both screens must then end in the same failure dialog.
		front(request -> "<CityMeteor CityName=\"南京\">" + "晴".repeat(100));
		for (Class<? extends Activity> page : List.of(CityDataMain.class, DefaultCityMain.class)) {
			// Clears the previous dialog, so each page's own dialog is the one read.
			ShadowAlertDialog.reset();
			open(page, "南京");
			assertEquals("数据未成功下载！", dialogTitle());
		}
	}

	@Test
	public void updateWithoutAnAllowedNetworkShowsItsDialog() {
		CityDataMain screen = open(CityDataMain.class, "南京");
		// Limits network use to Wi-Fi while the emulated active network is mobile, as RulesTest's
		// first assertions show, so the update finds no allowed network.
		prefs("CONFIG_NETWORK").edit().putInt("NETCHOOSE", 1).putInt("WIFI", 1).putInt("GPRS", 0).commit();
		prefs("CONFIG_OTHER").edit().putInt("SHOWDIALOG_UPDATE", 1).commit();
		screen.findViewById(R.id.ButtonUpdate).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络连接不可用！", dialogTitle());
		confirm(0);
		// The dialog's button leads to the settings screen.
		assertStarted(screen, ConfigSet.class);
	}

	@Test
	public void defaultCityScreenShowsTheDefaultOrBeijing() throws IOException {
		// While the gate stays closed, no dialog may appear, so the screen must wait for its fetch
		// rather than report a failure.
		CountDownLatch gate = hold();
		DefaultCityMain screen = Robolectric.buildActivity(DefaultCityMain.class).setup().get();
		assertNull("the fetch holds up the screen", ShadowAlertDialog.getLatestAlertDialog());
		gate.countDown();
		waitFor(() -> text(screen, R.id.CityName).length() > 0);
		// With no saved default, the screen falls back to 北京.
		assertEquals("北京", text(screen, R.id.CityName));
		assertEquals(6, page(screen, R.id.sevendayslayout).getChildCount());
		// Back on this screen returns to the title page.
		pressKey(screen, KeyEvent.KEYCODE_BACK);
		assertStarted(screen, TitlePage.class);

		// A saved default city under this key replaces 北京.
		prefs("CONFIG_DEFAULT").edit().putString("DEFAULT_CIYT", "西安").commit();
		assertEquals("西安", text(open(DefaultCityMain.class, null), R.id.CityName));
	}
}
