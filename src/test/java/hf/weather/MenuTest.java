/*
 * Checks the options menu of the four screens that have one: 参数设置 opens ConfigSet, 关于... opens
 * About, and 退出 goes home and finishes the screen. It also checks that About shows the app name
 * with its version.
 */
package hf.weather;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import hf.weather.dataface.CityDataMain;
import hf.weather.dataface.DefaultCityMain;
import hf.weather.main.About;
import hf.weather.main.CityChoose;
import hf.weather.main.ConfigSet;
import hf.weather.main.TitlePage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 2 and 3: the options menu of the four screens that have one, and About. */
public class MenuTest extends WeatherTestCase {

	private Activity openLoaded(Class<? extends Activity> screen) {
		// Every screen gets a cityname extra, so the two weather screens load 上海 instead of
		// failing for lack of a city.
		Intent intent = new Intent(app, screen).putExtra("cityname", "上海");
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Waits until the weather screens show a city, so their menu is used on a loaded screen.
		if (screen == CityDataMain.class || screen == DefaultCityMain.class)
			waitFor(() -> ((TextView) activity.findViewById(R.id.CityName)).length() > 0);
		return activity;
	}

	@Test
	public void menusOpenSettingsAndAboutAndExit() {
		for (Class<? extends Activity> screen : java.util.List.of(TitlePage.class, CityChoose.class, CityDataMain.class, DefaultCityMain.class)) {
			Activity activity = openLoaded(screen);
			pickMenu(activity, "参数设置");
			assertStarted(activity, ConfigSet.class);
			pickMenu(activity, "关于...");
			assertStarted(activity, About.class);
			pickMenu(activity, "退出");
			assertWentHome(activity);
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void aboutShowsNameAndVersion() {
		Activity about = Robolectric.buildActivity(About.class).setup().get();
		// The text must be the app name, a newline, then the version line, here 1.0.
		assertTrue(texts(about.getWindow().getDecorView()).contains("天气预报\n版本：1.0"));
	}
}
