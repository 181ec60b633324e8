/*
 * Configuration screen shown when a weather widget is placed. It reads the widget id from the
 * launching intent and shows a checkbox loaded from saved preferences. On the button press it
 * stores the checkbox state and the typed city under keys that end with that id, then returns the
 * id with RESULT_OK. The static load and save helpers share one preferences file, so other classes
 * in the package can read what this screen wrote.
 */
package hf.weather.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import hf.weather.R;

import java.util.ArrayList;

public class WeatherWidgetConfigure extends Activity {
	static final String TAG = "WeatherWidgetConfigure";
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	CheckBox UMcheck;
	EditText widgetEditText;
	private static final String PREFS_NAME = "com.android.weather.widget.Weatherwidget";
	private static final String PREF_DEFAULT_KEY = "WidgetDCC_";
    private static final String PREF_PREFIX_KEY = "WidgetUMC_";
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Set first so that leaving by Back reports a cancel to the widget host, which then does
		// not add the widget.
		setResult(RESULT_CANCELED);
		
		setContentView(R.layout.appwidget_configure);
		UMcheck = (CheckBox)findViewById(R.id.updatemethod);
		widgetEditText = (EditText) findViewById(R.id.widgetconfig_edit);
		findViewById(R.id.widgetconfig_button).setOnClickListener(mOnClickListener);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// An invalid id means there is no widget to configure.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		// 读取数据  
		UMcheck.setChecked(loadUpdatemethod(this, mAppWidgetId));
	}
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			final Context context = WeatherWidgetConfigure.this;
			
			// 保存复选框的状态  
			saveUpdatemethod(context, mAppWidgetId, UMcheck.isChecked());
			// Also stores the typed city in the provider's static field, which lasts only as long
			// as this process.
			Weatherwidget.cityname = widgetEditText.getText().toString();
	        saveDefaultCity(context, mAppWidgetId, widgetEditText.getText().toString());
			AppWidgetManager.getInstance(context);
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			// The host needs the widget id back in the result to finish adding the widget.
			setResult(RESULT_OK, resultValue);
			finish();
		}
	};
	
    /**
     * The key is the prefix plus the id, so widget 7 gives WidgetDCC_7; commit writes the value
     * synchronously.
     */
    static void saveDefaultCity(Context context, int appWidgetId, String text) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_DEFAULT_KEY + appWidgetId, text);
        prefs.commit();
    }
    
    static void saveUpdatemethod(Context context, int appWidgetId, Boolean tf)
    {
    	SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
    	prefs.putBoolean(PREF_PREFIX_KEY + appWidgetId, tf);
    	prefs.commit();
    }

    // Read the default city from the SharedPreferences object for this widget.
    // If there is no preference saved, get the default from a resource
    static String loadDefaultCity(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String cityname = prefs.getString(PREF_DEFAULT_KEY + appWidgetId, null);
        if (cityname != null) {
            return cityname;
        } else {
            return context.getString(R.string.appwidget_prefix_default);
        }
    }
    /**
     * Returns false when this widget has no stored flag, so a new widget starts with the box
     * unchecked.
     */
    static boolean loadUpdatemethod(Context context, int appWidgetId){
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_PREFIX_KEY + appWidgetId, false);
    }

    static void loadAllTitlePrefs(Context context, ArrayList<Integer> appWidgetIds,
            ArrayList<String> texts) {
    }

    static void deleteTitlePref(Context context, int appWidgetId) {
    }
}
