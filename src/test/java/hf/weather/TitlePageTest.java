/*
 * Launches the splash activity as the launcher does and checks where a tap leads, depending on the
 * network choice and default city stored beforehand. Each test seeds shared preferences, starts
 * the page through launch() and taps it. It then checks the next started activity and what the
 * page wrote.
 */
package hf.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import hf.weather.dataface.DefaultCityMain;
import hf.weather.main.CityChoose;
import hf.weather.main.ConfigSet;
import hf.weather.main.TitlePage;

import java.io.FileInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** Job 1: the launcher's splash and where a tap leads. */
public class TitlePageTest extends WeatherTestCase {

	/**
	 * Resolving the package's launcher intent also proves the manifest points it at TitlePage.
	 */
	private TitlePage launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage("hf.weather");
		assertEquals(TitlePage.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(TitlePage.class, launcher).setup().get();
	}

	private static void tap(TitlePage page) {
		// A single ACTION_DOWN at (100, 100) is enough to leave the splash.
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
	}

	private static int background(TitlePage page) {
		// Returns the drawable resource the background was inflated from, which tells portrait
		// from landscape.
		return shadowOf(page.findViewById(R.id.RL_background).getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstLaunchTapOpensCityChoice() {
		TitlePage page = launch();
		assertEquals(R.drawable.title, background(page));
		tap(page);
		assertStarted(page, CityChoose.class);
		assertTrue(page.isFinishing());
		// GPRS reads back 1 against a default of 0, so the first launch stores it.
		assertEquals(1, prefs("CONFIG_NETWORK").getInt("GPRS", 0));
	}

	@Test
	public void noNetworkTypeOpensSettings() {
		prefs("CONFIG_NETWORK").edit().putInt("NETCHOOSE", 0).commit();
		TitlePage page = launch();
		tap(page);
		assertStarted(page, ConfigSet.class);
	}

	@Test
	public void defaultCityShowsNoticeThenItsWeatherAndRecordsIt() throws Exception {
		prefs("CONFIG_NETWORK").edit().putInt("NETCHOOSE", 1).commit();
		prefs("CONFIG_DEFAULT").edit().putString("DEFAULT_CIYT", "广州").commit();
		TitlePage page = launch();
		tap(page);
		// Ticking the notice's checkbox before OK stores SHOWDIALOG=1. The city is then written to
		// record.con followed by a comma.
		confirm(R.id.dialog_checkbox);
		assertStarted(page, DefaultCityMain.class);
		assertEquals(1, prefs("CONFIG_OTHER").getInt("SHOWDIALOG", 0));
		FileInputStream record = page.openFileInput("record.con");
		assertEquals("广州,", new String(record.readAllBytes(), "utf-8"));
		record.close();
	}

	@Test
	public void backGoesHome() {
		TitlePage page = launch();
		pressKey(page, KeyEvent.KEYCODE_BACK);
		assertWentHome(page);
		assertTrue(page.isFinishing());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeShowsWideSplash() {
		assertEquals(R.drawable.title_h, background(launch()));
	}
}
