/*
 * Drives each settings screen through Robolectric and checks what it writes to shared preferences,
 * what it shows and what it starts. Every test opens a fresh activity with open() and acts on it
 * through clickRow, pressKey or direct view calls. It then reads the stored values back with
 * prefs(), often reopening the screen to prove they persist. assertStarted and
 * assertServiceStarted each pop the next recorded intent, so expected starts are checked in the
 * order they happened.
 */
package hf.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import hf.weather.main.CityHistoryNum;
import hf.weather.main.Cityset;
import hf.weather.main.ConfigSet;
import hf.weather.main.DefaultCitySet;
import hf.weather.main.NNetset;
import hf.weather.main.Netset;
import hf.weather.main.TitlePage;
import hf.weather.main.Widgetset;
import hf.weather.widget.WidgetService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 10: the settings list and every settings screen. */
public class SettingsTest extends WeatherTestCase {

	/**
	 * Casts the preference under this key to a checkbox. A missing key or a preference of another
	 * type fails the test with an exception rather than an assertion.
	 */
	private static boolean checked(PreferenceActivity screen, String key) {
		return ((CheckBoxPreference) screen.findPreference(key)).isChecked();
	}

	@Test
	public void settingsListOpensItsScreensAndBackWarnsWithoutNetwork() {
		ConfigSet list = open(ConfigSet.class);
		assertEquals(3, list.getListView().getCount());
		// The three rows map in order to the network, city and widget screens. Each start is
		// checked before the next click, since assertStarted consumes the intent.
		Class<?>[] screens = {NNetset.class, Cityset.class, Widgetset.class};
		for (int i = 0; i < 3; i++) {
			clickRow(list.getListView(), i);
			assertStarted(list, screens[i]);
		}
		// With no NETCHOOSE stored yet, leaving the list warns about the network, returns to the
		// title page and finishes.
		pressKey(list, KeyEvent.KEYCODE_BACK);
		assertEquals("提示：请注意配置您的网络连接方式！", ShadowToast.getTextOfLatestToast());
		assertStarted(list, TitlePage.class);
		assertTrue(list.isFinishing());

		// Clearing the recorded toasts makes the zero count below refer only to the second back
		// press.
		ShadowToast.reset();
		prefs("CONFIG_NETWORK").edit().putInt("NETCHOOSE", 1).commit();
		list = open(ConfigSet.class);
		pressKey(list, KeyEvent.KEYCODE_BACK);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void networkCheckBoxesStoreTheirStateAndNetChoose() {
		// On a fresh install the mobile box starts ticked and WIFI unticked.
		NNetset screen = open(NNetset.class);
		assertTrue(checked(screen, "MobileCheckBox"));
		assertFalse(checked(screen, "WIFICheckBox"));
		ListView rows = screen.getListView();
		clickRow(rows, 0);
		assertEquals(1, prefs("CONFIG_NETWORK").getInt("WIFI", -1));
		assertEquals(1, prefs("CONFIG_NETWORK").getInt("NETCHOOSE", -1));
		// Unticking WIFI keeps NETCHOOSE at 1, because mobile is still ticked.
		clickRow(rows, 0);
		assertEquals(1, prefs("CONFIG_NETWORK").getInt("NETCHOOSE", -1));
		// Trace: WIFI on, mobile (row 1) off, then WIFI off leaves no connection ticked, so GPRS=0
		// and NETCHOOSE drops to 0.
		clickRow(rows, 0);
		clickRow(rows, 1);
		clickRow(rows, 0);
		assertEquals(0, prefs("CONFIG_NETWORK").getInt("GPRS", -1));
		assertEquals(0, prefs("CONFIG_NETWORK").getInt("NETCHOOSE", -1));
		// After rows 2 and 3 are ticked, NETCHOOSE is 1 again and AUTO_UPDATE is 1.
		clickRow(rows, 2);
		clickRow(rows, 3);
		assertEquals(1, prefs("CONFIG_NETWORK").getInt("NETCHOOSE", -1));
		assertEquals(1, prefs("CONFIG_NETWORK").getInt("AUTO_UPDATE", -1));

		// A reopened screen must read all four boxes back from CONFIG_NETWORK.
		screen = open(NNetset.class);
		assertFalse(checked(screen, "WIFICheckBox"));
		assertFalse(checked(screen, "MobileCheckBox"));
		assertTrue(checked(screen, "OtherConnectCheckBox"));
		assertTrue(checked(screen, "AutoUpdateCheckBox"));
	}

	@Test
	public void networkListStoresTheSameSettings() {
		Netset screen = open(Netset.class);
		ListView rows = screen.getListView();
		assertEquals(4, rows.getCount());
		// Rows are found by their label. Here the second WIFI tap drops NETCHOOSE to 0, so this
		// screen starts with GPRS unticked.
		clickRow(rows, "使用WIFI连接");
		assertEquals(1, prefs("CONFIG_NETWORK").getInt("NETCHOOSE", -1));
		clickRow(rows, "使用WIFI连接");
		assertEquals(0, prefs("CONFIG_NETWORK").getInt("WIFI", -1));
		assertEquals(0, prefs("CONFIG_NETWORK").getInt("NETCHOOSE", -1));
		clickRow(rows, "使用GPRS连接");
		clickRow(rows, "启动时自动更新");
		assertEquals(1, prefs("CONFIG_NETWORK").getInt("NETCHOOSE", -1));
		assertEquals(1, prefs("CONFIG_NETWORK").getInt("AUTO_UPDATE", -1));

		// Reopening checks each row against the stored values: WIFI off, GPRS on, row 2 off, auto
		// update on.
		rows = open(Netset.class).getListView();
		assertFalse(rows.isItemChecked(0));
		assertTrue(rows.isItemChecked(1));
		assertFalse(rows.isItemChecked(2));
		assertTrue(rows.isItemChecked(3));
	}

	@Test
	public void citySettingsShowSummariesOpenRowsAndClearTheDefault() {
		// DEFAULT_CIYT is used as spelled, since that is the stored key; both values feed the
		// summaries below.
		prefs("CONFIG_DEFAULT").edit().putString("DEFAULT_CIYT", "杭州").putInt("HISTORYCITY_NUM", 7).commit();
		Cityset screen = open(Cityset.class);
		assertEquals("当前默认城市是：杭州", screen.findPreference("defaultcity").getSummary());
		assertEquals("当前数量是：7", screen.findPreference("set_citynum").getSummary());
		clickRow(screen.getListView(), 0);
		assertStarted(screen, DefaultCitySet.class);
		clickRow(screen.getListView(), 2);
		assertStarted(screen, CityHistoryNum.class);
		// Row 1 starts no screen. It stores the marker "nodefault" instead of removing the key,
		// updates the summary in place and starts WidgetService.
		clickRow(screen.getListView(), 1);
		assertEquals("nodefault", prefs("CONFIG_DEFAULT").getString("DEFAULT_CIYT", ""));
		assertEquals("已成功清除默认城市设置。", ShadowToast.getTextOfLatestToast());
		assertEquals("未设置默认城市", screen.findPreference("defaultcity").getSummary());
		assertServiceStarted(WidgetService.class);
		assertEquals("未设置默认城市", open(Cityset.class).findPreference("defaultcity").getSummary());
	}

	@Test
	public void defaultCityIsPickedFromAnotherProvince() {
		DefaultCitySet screen = open(DefaultCitySet.class);
		ListView cities = (ListView) screen.findViewById(R.id.CityList);
		// The list opens with 北京 first, and the spinner holds 34 provinces.
		assertEquals("北京", cities.getItemAtPosition(0));
		Spinner provinces = (Spinner) screen.findViewById(R.id.Province);
		assertEquals(34, provinces.getCount());
		for (int i = 0; i < provinces.getCount(); i++)
			if (provinces.getItemAtPosition(i).equals("广东"))
				provinces.setSelection(i);
		// Drains the main looper so the province change has reached the city list before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("广州", cities.getItemAtPosition(0));
		clickRow(cities, "深圳");
		assertEquals("深圳", prefs("CONFIG_DEFAULT").getString("DEFAULT_CIYT", ""));
		assertEquals("您选择了默认城市：深圳。", ShadowToast.getTextOfLatestToast());
		assertServiceStarted(WidgetService.class);
	}

	@Test
	public void historySizeIsSavedAndZeroRefused() {
		CityHistoryNum screen = open(CityHistoryNum.class);
		SeekBar seek = (SeekBar) screen.findViewById(R.id.seek);
		TextView label = (TextView) screen.findViewById(R.id.progress);
		// The bar starts at 5 when nothing is stored. Moving it updates the label at once, before
		// anything is saved.
		assertEquals(5, seek.getProgress());
		seek.setProgress(3);
		assertEquals("最近浏览的城市数量：3", label.getText().toString());
		screen.findViewById(R.id.button_numchoose).performClick();
		assertEquals(3, prefs("CONFIG_DEFAULT").getInt("HISTORYCITY_NUM", 0));
		assertEquals("您选择了最近浏览的城市数量： 3 。", ShadowToast.getTextOfLatestToast());
		// Zero is refused with a toast: the stored 3 stays, and the bar is put back to 3.
		seek.setProgress(0);
		screen.findViewById(R.id.button_numchoose).performClick();
		assertEquals("您好！该配置不能为空 。", ShadowToast.getTextOfLatestToast());
		assertEquals(3, prefs("CONFIG_DEFAULT").getInt("HISTORYCITY_NUM", 0));
		assertEquals(3, seek.getProgress());
	}

	@Test
	public void widgetIntervalIsStoredNamedAndRestartsTheWidget() {
		Widgetset screen = open(Widgetset.class);
		assertEquals("当前更新间隔是：每小时。", screen.findPreference("ListPreference").getSummary());
		clickRow(screen.getListView(), 0);
		// Row 0 opens the interval choices as a dialog list of four.
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals(4, choices.getCount());
		clickRow(choices, "每4小时");
		// The choice is stored as a string in milliseconds: 4 × 3600 × 1000 = 14400000.
		assertEquals("14400000", prefs("CONFIG_WIDGETUPDATETIME").getString("WIDGETUPDATETIME", ""));
		assertEquals("当前更新间隔是：每4小时。", screen.findPreference("ListPreference").getSummary());
		assertServiceStarted(WidgetService.class);
		assertEquals("当前更新间隔是：每4小时。", open(Widgetset.class).findPreference("ListPreference").getSummary());
	}
}
