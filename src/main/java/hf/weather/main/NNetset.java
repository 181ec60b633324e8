/*
 * Network settings screen that mirrors four checkboxes into integer flags (1 on, 0 off) in the
 * network preference file. On creation each checkbox is ticked from its stored flag, and each
 * click writes the box's new state back. The three connection checkboxes also recompute NETCHOOSE,
 * which ConfigSet reads on Back. The auto-update flag is stored alone and never affects NETCHOOSE.
 * Back is left to the superclass, returning to ConfigSet, which stays open while this screen runs.
 */
package hf.weather.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import hf.weather.R;

//网络设置
public class NNetset extends PreferenceActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.netset_preferences);
		
		//获取相应的checkbox
		final CheckBoxPreference   wificheckbox=(CheckBoxPreference)findPreference("WIFICheckBox");
		final CheckBoxPreference   mobilecheckbox=(CheckBoxPreference)findPreference("MobileCheckBox");
		final CheckBoxPreference   otherconnectcheckbox=(CheckBoxPreference)findPreference("OtherConnectCheckBox");
		final CheckBoxPreference   autoupdatecheckbox=(CheckBoxPreference)findPreference("AutoUpdateCheckBox");
		
		//获取存在SharedPreferences中的键名
		final String wifiset=getResources().getString(R.string.WIFI);
		final String gprsset=getResources().getString(R.string.GPRS);
		final String otherconnectset=getResources().getString(R.string.OTHER);
		final String autoupdateset=getResources().getString(R.string.AUTO_UPDATE);
		final String netchoose=getResources().getString(R.string.NETCHOOSE);
		
		final SharedPreferences netset=getSharedPreferences(getResources().getString(R.string.CONFIG_NETWORK), MODE_PRIVATE);
		//根据之前的设置情况，恢复布局
		int Wifi_connect=netset.getInt(getResources().getString(R.string.WIFI), -1);
		if(Wifi_connect==1)
			wificheckbox.setChecked(true);
		
		int Gprs_connect=netset.getInt(getResources().getString(R.string.GPRS), 1);
		if(Gprs_connect==1)
			mobilecheckbox.setChecked(true);
		
		int Other_connect=netset.getInt(getResources().getString(R.string.OTHER), -1);
		if(Other_connect==1)
			otherconnectcheckbox.setChecked(true);
		
		int auto_update = netset.getInt(getResources().getString(R.string.AUTO_UPDATE), -1);
		if (auto_update == 1)
			autoupdatecheckbox.setChecked(true);
		
		//为WiFi选择设置监听
		wificheckbox.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				// isChecked already holds the new state here, because the preference toggles
				// itself before it calls the click listener.
				if(wificheckbox.isChecked()==true){
					netset.edit().putInt(wifiset, 1).commit();
				}
				else{
					netset.edit().putInt(wifiset, 0).commit();
				}
				// Unsaved keys count as 0 here, but GPRS as 1, as its checkbox shows it. NETCHOOSE,
				// which ConfigSet checks when Back is pressed, is 1 when any of them is on.
				if(netset.getInt(wifiset, 0)==1||netset.getInt(gprsset, 1)==1||netset.getInt(otherconnectset, 0)==1){
					netset.edit().putInt(netchoose, 1).commit();
				}
				else
					netset.edit().putInt(netchoose, 0).commit();
				// Returning false leaves the click unconsumed, so the normal preference handling
				// still runs after this listener.
				return false;
			}
		});
		
		//为GPRS选择设置监听
		mobilecheckbox.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				if(mobilecheckbox.isChecked()==true){
					netset.edit().putInt(gprsset, 1).commit();
				}
				else{
					netset.edit().putInt(gprsset, 0).commit();
				}
				// Example: with WIFI saved as 0, GPRS just saved as 0 and OTHER never saved, all
				// three checks fail and NETCHOOSE becomes 0, so ConfigSet will show its reminder.
				if(netset.getInt(wifiset, 0)==1||netset.getInt(gprsset, 1)==1||netset.getInt(otherconnectset, 0)==1){
					netset.edit().putInt(netchoose, 1).commit();
				}
				else
					netset.edit().putInt(netchoose, 0).commit();
				return false;
			}
		});
		
		
		//为其它连接方式选择设置监听
		otherconnectcheckbox.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				if(otherconnectcheckbox.isChecked()==true){
					netset.edit().putInt(otherconnectset, 1).commit();
				}
				else{
					netset.edit().putInt(otherconnectset, 0).commit();
				}
				if(netset.getInt(wifiset, 0)==1||netset.getInt(gprsset, 1)==1||netset.getInt(otherconnectset, 0)==1){
					netset.edit().putInt(netchoose, 1).commit();
				}
				else
					netset.edit().putInt(netchoose, 0).commit();
				return false;
			}
		});
		
		//为自动更新选择设置监听
		autoupdatecheckbox.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference) {
				// On the next visit only a stored 1 ticks this box; 0 and an unsaved -1 both leave
				// it as it is.
				if (autoupdatecheckbox.isChecked() == true) {
					netset.edit().putInt(autoupdateset, 1)
							.commit();
				} else {
					netset.edit().putInt(autoupdateset, 0)
					.commit();
				}
				return false;
			}
		});
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Home is handled here; Back goes to the superclass's default handling.
		if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0) {
			//获取SystemService
	      	ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);   
	      	activityManager.restartPackage(getPackageName());
            //回到手机主页面
    		Intent i= new Intent();
    		i.setAction(Intent.ACTION_MAIN);
    		i.addCategory(Intent.CATEGORY_HOME);
    		startActivity(i);
    		this.finish();
        }
		return super.onKeyDown(keyCode, event);
	}
	
}
