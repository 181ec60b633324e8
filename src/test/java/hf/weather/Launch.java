/*
 * Is an entry point run through the test runner rather than an assertion test. It builds an intent
 * from the activity and extras system properties, starts that activity and lets queued work run
 * for about three seconds. It then prints the visible view tree, any dialog still showing and the
 * latest toast. print walks the views depth first, and resource labels each drawable by its app
 * resource name.
 */
package hf.weather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: brings up the weather server stand-in, launches an activity as Android's
 * launcher (or am start with its extras) would and prints what the screen shows once it settles.
 *   mvn -q test -Dtest=Launch [-Dactivity=hf.weather.dataface.CityDataMain] [-Dextras=cityname=南京]
 */
public class Launch extends WeatherTestCase {

	@Test
	public void launch() throws Exception {
		// An empty activity means the app's launcher intent, the one the home screen sends.
		String activity = System.getProperty("activity", "");
		Intent intent = activity.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage("hf.weather")
				: new Intent().setClassName("hf.weather", activity);
		// extras are comma-separated key=value pairs, split at the first '='. For example,
		// "cityname=南京,lat=39.9" gives two string extras, and an item without '=' is skipped. A
		// value cannot itself contain a comma.
		for (String extra : System.getProperty("extras", "").split(","))
			if (extra.contains("="))
				intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
		// Runs 100 rounds of idling the main looper and sleeping 30 ms, about 3 s, so background
		// fetches can post their results before printing.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		System.out.println("\n== " + screen.getName() + " 《" + shown.getTitle() + "》");
		print(shown.getWindow().getDecorView(), "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		if (ShadowToast.getLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	private void print(View view, String indent) {
		// Views that are not visible are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		String line = resource(view.getBackground(), "background ");
		// CompoundButton must be tested before Button, and Button before TextView, because each is
		// a subclass of the next.
		if (view instanceof CompoundButton)
			line += (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText();
		else if (view instanceof Button)
			line += "[" + ((Button) view).getText() + "]";
		else if (view instanceof TextView && ((TextView) view).length() > 0)
			line += ((TextView) view).getText();
		else if (view instanceof ImageView)
			line += resource(((ImageView) view).getDrawable(), "image ");
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getCount(); i++)
				line += (i == 0 ? "list: " : " | ") + list.getItemAtPosition(i);
		}
		if (!line.isEmpty())
			System.out.println(indent + line.replace("\n", " "));
		// Children of adapter views are not walked, because their items are already listed on the
		// line. A child is indented only when its parent printed a line.
		if (view instanceof ViewGroup && !(view instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), line.isEmpty() ? indent : indent + "  ");
	}

	private String resource(Drawable drawable, String label) {
		int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		// Only ids with 0x7f in the top byte, the app's own package, are named. Framework
		// drawables and drawables not made from a resource (id 0) give an empty string.
		return id >>> 24 != 0x7f ? "" : label + app.getResources().getResourceEntryName(id) + " ";
	}
}
