/*
 * Declares an activity with no behaviour beyond the platform's Activity.
 */
package hf.weather.widget;

import android.app.Activity;

public class WidgetActivity extends Activity {
}
