/*
 * Drives the city choice screens: the recent-city list read from record.con, the search field with
 * its suggestions, and the province and city picker. It also checks the fallback to the bundled
 * list when the saved DLCCList.xml is damaged. Each way of picking a city is checked to start
 * CDataMain with that name in the cityname extra and, where asserted, to append the name to
 * record.con. Some picks first raise a confirmation dialog, and SHOWDIALOG in CONFIG_OTHER decides
 * whether it appears.
 */
package hf.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import hf.weather.dataface.CityDataMain;
import hf.weather.main.CityChoose;
import hf.weather.main.CitySelect;
import hf.weather.main.CitySelectMore;
import hf.weather.main.DefaultCitySet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 to 13: recent cities, the city search and the province picker. */
public class CityChoiceTest extends WeatherTestCase {

	/**
	 * Reads the whole of record.con as UTF-8. As the assertions show, it holds names oldest first,
	 * each followed by a comma.
	 */
	private String record() throws IOException {
		InputStream in = app.openFileInput("record.con");
		String record = new String(in.readAllBytes(), "utf-8");
		in.close();
		return record;
	}

	private static void assertOpensWeatherOf(Activity screen, String city) {
		assertEquals(city, assertStarted(screen, CityDataMain.class).getStringExtra("cityname"));
	}

	@Test
	public void recentCitiesNewestFirstCutToTheLimit() throws IOException {
		CityChoose screen = open(CityChoose.class);
		// With no record file, the history list gets no adapter at all, not an empty one.
		assertNull(((ListView) screen.findViewById(R.id.hcitylist)).getAdapter());
		screen.findViewById(R.id.othercity).performClick();
		assertStarted(screen, CitySelect.class);

		OutputStream out = app.openFileOutput("record.con", 0);
		// Four names, oldest first, against a limit of three set just below.
		out.write("北京,上海,广州,深圳,".getBytes("utf-8"));
		out.close();
		prefs("CONFIG_DEFAULT").edit().putInt("HISTORYCITY_NUM", 3).commit();
		screen = open(CityChoose.class);
		ListView history = (ListView) screen.findViewById(R.id.hcitylist);
		// The list is shown newest first and cut to the limit, so 北京, the oldest of the four,
		// drops out.
		assertEquals(List.of("深圳", "广州", "上海"), List.of(history.getItemAtPosition(0), history.getItemAtPosition(1), history.getItemAtPosition(2)));
		assertEquals(3, history.getCount());
		// The file is rewritten with the cut list, still oldest first, so the cut outlives the
		// screen.
		assertEquals("上海,广州,深圳,", record());
		clickRow(history, "广州");
		// A row click first raises a dialog, and the weather screen starts only after it is
		// confirmed.
		confirm(0);
		assertOpensWeatherOf(screen, "广州");
	}

	@Test
	public void searchOpensAKnownCityAndRecordsIt() throws IOException {
		// SHOWDIALOG 1, the value the province test shows the dialog's checkbox storing, skips
		// that dialog, so the search goes straight to the weather screen.
		prefs("CONFIG_OTHER").edit().putInt("SHOWDIALOG", 1).commit();
		CitySelect screen = open(CitySelect.class);
		AutoCompleteTextView name = (AutoCompleteTextView) screen.findViewById(R.id.auto_complete);
		// The suggestion adapter holds every city of the bundled list, 362 names.
		assertEquals(362, name.getAdapter().getCount());
		name.setText("成都");
		screen.findViewById(R.id.auto_ok).performClick();
		// Idles the main looper so work queued by the click runs before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertOpensWeatherOf(screen, "成都");
		assertEquals("成都,", record());
	}

	@Test
	public void searchRefusesUnknownAndEmptyNamesAndOffersMore() {
		CitySelect screen = open(CitySelect.class);
		AutoCompleteTextView name = (AutoCompleteTextView) screen.findViewById(R.id.auto_complete);
		// A name missing from the list and an empty name each give the same toast and start
		// nothing.
		for (String text : new String[] {"纽约", ""}) {
			ShadowToast.reset();
			name.setText(text);
			screen.findViewById(R.id.auto_ok).performClick();
			assertEquals("没有该城市数据，请选择其它城市！", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.findViewById(R.id.otherselect).performClick();
		assertStarted(screen, CitySelectMore.class);
		// The button for more choices starts the province picker and finishes the search screen.
		assertTrue(screen.isFinishing());
	}

	/**
	 * Saves a DLCCList.xml that stops inside an open element, so it cannot be parsed, and then
	 * opens the given screen over it.
	 */
	private <T extends Activity> T openOverADamagedSavedList(Class<T> screen) throws IOException {
		OutputStream out = app.openFileOutput("DLCCList.xml", 0);
		out.write("<China><Province ch=\"北京\">".getBytes("utf-8"));
		out.close();
		return open(screen);
	}

	@Test
	public void aDamagedSavedCityListGivesWayToTheBundledOne() throws IOException {
		// Each screen that reads the list falls back to the bundled one: 362 cities for the
		// search, and 34 provinces for both pickers.
		assertEquals(362, ((AutoCompleteTextView) openOverADamagedSavedList(CitySelect.class).findViewById(R.id.auto_complete)).getAdapter().getCount());
		assertEquals(34, ((Spinner) openOverADamagedSavedList(CitySelectMore.class).findViewById(R.id.Province)).getCount());
		assertEquals(34, ((Spinner) openOverADamagedSavedList(DefaultCitySet.class).findViewById(R.id.Province)).getCount());
	}

	@Test
	public void provincePickerOpensACityOfTheChosenProvince() throws IOException {
		CitySelectMore screen = open(CitySelectMore.class);
		Spinner provinces = (Spinner) screen.findViewById(R.id.Province);
		for (int i = 0; i < provinces.getCount(); i++)
			if (provinces.getItemAtPosition(i).equals("四川"))
				provinces.setSelection(i);
		// Lets the selection listener fill the city list before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView cities = (ListView) screen.findViewById(R.id.CityList);
		assertEquals("成都", cities.getItemAtPosition(0));
		clickRow(cities, "绵阳");
		// Confirms with the dialog's checkbox ticked, which the last assertion shows is stored as
		// SHOWDIALOG 1.
		confirm(R.id.dialog_checkbox);
		assertOpensWeatherOf(screen, "绵阳");
		assertEquals("绵阳,", record());
		assertEquals(1, prefs("CONFIG_OTHER").getInt("SHOWDIALOG", 0));
	}
}
