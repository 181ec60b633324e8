/*
 * Settings screen for city options, built from a preference XML resource. It shows the stored
 * default city and the history count as summaries and wires three entries. Picking the default
 * city opens DefaultCitySet. Clearing it writes the marker "nodefault" into the shared
 * default-settings file and starts WidgetService. The history-count entry opens CityHistoryNum.
 * Both summaries are read once in onCreate from the file DefaultCitySet writes, so they show the
 * stored state as of when this screen was created.
 */
package hf.weather.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import hf.weather.R;
import hf.weather.widget.WidgetService;

public class Cityset extends PreferenceActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		//获取保存文件路径
		final SharedPreferences defaultset=getSharedPreferences(getResources().getString(R.string.CONFIG_DEFAULT), MODE_PRIVATE);
		final String Default_cityname=getResources().getString(R.string.DEFAULT_CIYT);
		
		//设置默认城市
		/*  获取Preference */
		final Preference defaultcityset=findPreference("defaultcity");
	    /* 读取配置信息  */
	    
	    String defaultcityset_name=defaultset.getString(Default_cityname, "");
        // An empty value means the key was never saved, and "nodefault" is what the clear entry
        // writes, so both cases read as no default city.
        if(defaultcityset_name.equals("")||defaultcityset_name.equals("nodefault")){
			defaultcityset.setSummary("未设置默认城市");
		}
		else{
			defaultcityset.setSummary("当前默认城市是："+defaultcityset_name);
		}
        
        /*  设置监听*/
        defaultcityset.setOnPreferenceClickListener(new OnPreferenceClickListener(){
        	@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent=new Intent();
				intent.setClass(Cityset.this, DefaultCitySet.class);
				startActivity(intent);
				return false;
			}
		});
        
        //清除默认城市设置
        final Preference removedefaultcityset=findPreference("remove_defaultcity");
        //设置监听
        removedefaultcityset.setOnPreferenceClickListener(new OnPreferenceClickListener(){
        	@Override
			public boolean onPreferenceClick(Preference preference) {
        		// The key is overwritten with the marker instead of being removed, so the check in
        		// onCreate treats it as unset on the next visit.
        		SharedPreferences defaultset=getSharedPreferences(getResources().getString(R.string.CONFIG_DEFAULT), MODE_PRIVATE);
        		String Default_cityname=getResources().getString(R.string.DEFAULT_CIYT);
        		defaultset.edit().putString(Default_cityname, "nodefault").commit();
        		Toast.makeText(Cityset.this, "已成功清除默认城市设置。", Toast.LENGTH_SHORT).show();
        		// The summary is changed by hand here because the text set in onCreate is not
        		// recomputed while this screen stays open.
        		defaultcityset.setSummary("未设置默认城市");
        		updatewidget();
				return false;
			}
		});
        
        //设置历史城市记录数
        final String Historycity_num=getResources().getString(R.string.HISTORYCITY_NUM);
        final Preference historycitynumset=findPreference("set_citynum");
        //历史城市记录数
        int citynum = defaultset.getInt(Historycity_num, 5);
        historycitynumset.setSummary("当前数量是："+citynum);
        //监听
        historycitynumset.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent intent=new Intent();
				intent.setClass(Cityset.this, CityHistoryNum.class);
				startActivity(intent);
				return false;
			}
		});
	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not simply pop this screen: it opens ConfigSet explicitly and finishes itself,
		// and the event still goes on to the superclass below.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent=new Intent(Cityset.this, ConfigSet.class);
			startActivity(intent);
			this.finish();
			
		}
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
	
	/** 调用服务更新widget */
    private void updatewidget() {
        // No extras are passed, so the service has to read whatever state it needs itself after
        // each change.
        Intent mrunningService = new Intent(this, WidgetService.class);
        startService(mrunningService);
	}
	
	
	
}
