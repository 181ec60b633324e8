/*
 * Preference screen for the widget refresh interval, given in milliseconds. The ListPreference
 * value lives in the default shared preferences and is copied into the CONFIG_WIDGETUPDATETIME
 * preferences on open and on each change. The summary is rebuilt from that copy, and each change
 * also starts WidgetService.
 */
package hf.weather.main;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;

import hf.weather.R;
import hf.weather.widget.WidgetService;

public class Widgetset extends PreferenceActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.widgetset_preferences);
		// The summary is built before the copy below, so it shows the value copied last time, or
		// 3600000 when none has been copied yet.
		SharedPreferences defaultset=getSharedPreferences(getResources().getString(R.string.CONFIG_WIDGETUPDATETIME), MODE_PRIVATE);
		Preference ut=findPreference("ListPreference");
        ut.setSummary("当前更新间隔是："+ changeUpdatetimeStr(defaultset.getString(getResources().getString(R.string.WIDGETUPDATETIME), "3600000"))+"。");
		
		// Copying on every open keeps CONFIG_WIDGETUPDATETIME in step with the list's own stored
		// value.
		String value = PreferenceManager.getDefaultSharedPreferences(this).getString("ListPreference", "3600000");
		setWidgetUpdateTime(value);
		
		final ListPreference listPreference = (ListPreference) findPreference("ListPreference");
		listPreference.setValue(value);
		listPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			// Returning false stops the framework from saving newValue itself; the setValue call
			// stores it instead. The copy, the list and the summary therefore all show newValue
			// before WidgetService starts.
			public boolean onPreferenceChange(Preference preference,Object newValue){
				setWidgetUpdateTime((String) newValue);
				
				listPreference.setValue((String) newValue);
				
				SharedPreferences defaultset=getSharedPreferences(getResources().getString(R.string.CONFIG_WIDGETUPDATETIME), MODE_PRIVATE);
        		Preference ut=findPreference("ListPreference");
        		ut.setSummary("当前更新间隔是："+ changeUpdatetimeStr(defaultset.getString(getResources().getString(R.string.WIDGETUPDATETIME), "3600000"))+"。");
				
        		updatewidget();
				return false;
			}
		});
		
	}

	private void setWidgetUpdateTime(String Time) {
    	SharedPreferences defaultset=getSharedPreferences(getResources().getString(R.string.CONFIG_WIDGETUPDATETIME), MODE_PRIVATE);
    	String Widgetupdatetime=getResources().getString(R.string.WIDGETUPDATETIME);
    	defaultset.edit().putString(Widgetupdatetime, Time).commit();
    	Log.d("widgetupdatetime", Time);
    }
    
    private void updatewidget() {
		Intent intent=new Intent(this,WidgetService.class);
		startService(intent);
    }
	
	/**
	 * Maps the four list values, in milliseconds, to labels: 1800000 ms is 30 minutes and gets the
	 * half-hour label, 14400000 is 4 hours. Any other string gets the not-set label.
	 */
	private String changeUpdatetimeStr(String updateTime) {
		String result;
		
		if(updateTime.equals("1800000")) {//0.5hour
			result="每半小时";
		} else if(updateTime.equals("3600000")) {//1hour
			result="每小时";
		} else if(updateTime.equals("14400000")) {//4hour
			result="每4小时";
		} else if(updateTime.equals("43200000")) {//12hour
			result="每12小时";
		} else
			result="未成功设置";
		
		return result;
	}
	
	/**
	 * Home calls restartPackage, opens the home screen and finishes; every key, Home included, is
	 * still passed to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_HOME
				&& event.getRepeatCount() == 0) {
			ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE); 
	        activityManager.restartPackage(getPackageName());
	        
			Intent i = new Intent();
			i.setAction(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);//返回到主屏幕
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
