/*
 * Checks that the ad images named by the city document are saved as CF, SK and ZU files. Each
 * one's id is kept in the ADV_FLG preferences, and the image is painted behind the city bar of the
 * matching tab. Updates fetch the ads again, and an ad whose id turns empty loses its file and its
 * remembered id. An ad whose Base64 is not an image is neither saved nor remembered, and the
 * weather screens still load.
 */
package hf.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import hf.weather.dataface.CityDataMain;
import hf.weather.dataface.DefaultCityMain;

import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 16: ad banners fetched from the ad service stand-in, saved and shown behind the city bar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvTest extends WeatherTestCase {

	/** The colour in the middle of the city bar's background, 0 when it has none. */
	private static int banner(Activity screen) {
		BitmapDrawable background = (BitmapDrawable) screen.findViewById(R.id.tab_cityname_layout).getBackground();
		// Masks off alpha so the value can be compared with plain RGB constants. Point (80, 20) is
		// sampled from the bar's bitmap.
		return background == null ? 0 : background.getBitmap().getPixel(80, 20) & 0xFFFFFF;
	}

	/** The stand-in's plain colours survive the JPEG re-encoding within a few steps. */
	private static void assertBanner(int colour, Activity screen) {
		int shown = banner(screen);
		// Each pass compares one 8-bit channel: shift 0 is blue, 8 green and 16 red. A channel may
		// differ by at most 7, so 0x1466C1 still passes for 0x1565C0.
		for (int shift = 0; shift < 24; shift += 8)
			assertTrue(Integer.toHexString(shown), Math.abs((shown >> shift & 0xFF) - (colour >> shift & 0xFF)) < 8);
	}

	private void update(Activity screen) {
		// Resets toasts first, so the wait below ends only on this update's success toast and not
		// on an earlier one.
		ShadowToast.reset();
		screen.findViewById(R.id.ButtonUpdate).performClick();
		waitFor(() -> "更新已成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newAdsAreFetchedShownAndRememberedAndEmptyOnesDeleted() {
		// Stores the value that ticking the update dialog's checkbox leaves, as the cache test
		// shows, so update clicks here need no dialog answer.
		prefs("CONFIG_OTHER").edit().putInt("SHOWDIALOG_UPDATE", 1).commit();
		CityDataMain screen = CityWeatherTest.open(CityDataMain.class, "南京");
		for (String type : new String[] {"CF", "SK", "ZU"})
			assertTrue(new File(FILES, type + "_adv.jpg").isFile());
		assertEquals("zu-1", prefs("ADV_FLG").getString("ADV_ZU", ""));
		assertBanner(0x1565C0, screen);
		screen.findViewById(R.id.ButtonSK).performClick();
		// Switching tabs switches the banner, here to the SK image's colour.
		assertBanner(0x2E7D32, screen);

		// Deletes imgdata.xml and then updates, to check that the update does not write that file
		// back.
		app.deleteFile("imgdata.xml");
		update(screen);
		assertFalse(new File(app.getFilesDir(), "imgdata.xml").exists());

		// Gives CF a new id and ZU an empty one. The next update must store cf-2, delete the ZU
		// image, clear ADV_ZU and leave the ZU tab with no background.
		server.campaigns.put("CF", "cf-2");
		server.campaigns.put("ZU", "");
		update(screen);
		assertEquals("cf-2", prefs("ADV_FLG").getString("ADV_CF", ""));
		assertFalse(new File(FILES, "ZU_adv.jpg").exists());
		assertEquals("", prefs("ADV_FLG").getString("ADV_ZU", "x"));
		screen.findViewById(R.id.ButtonZU).performClick();
		assertEquals(0, banner(screen));

		DefaultCityMain home = CityWeatherTest.open(DefaultCityMain.class, null);
		// The default-city screen shows the same CF banner colour as the city screen.
		assertBanner(0x1565C0, home);
	}

	@Test
	public void anAdThatIsNoImageIsNeitherSavedNorRemembered() throws IOException {
		// Valid Base64 whose bytes are not an image, so only the image check can reject it.
		String notAnImage = Base64.getEncoder().encodeToString("no image".getBytes("utf-8"));
		// Only ad requests get the bad reply; every other request gets its usual stub reply.
		front(request -> request.startsWith("/adv") ? "<AdvFile><Adv Type=\"CF\">" + notAnImage + "</Adv></AdvFile>" : stub(request));
		for (Class<? extends Activity> page : List.of(CityDataMain.class, DefaultCityMain.class)) {
			Activity screen = CityWeatherTest.open(page, "南京");
			// The city name still appears on each screen, so a bad ad does not stop the weather
			// page.
			assertTrue(CityWeatherTest.text(screen, R.id.CityName).length() > 0);
			assertFalse(new File(FILES, "CF_adv.jpg").exists());
			assertEquals("", prefs("ADV_FLG").getString("ADV_CF", ""));
		}
	}
}
