/*
 * Top-level settings menu, shown as a plain list of three resource labels (network, city, widget);
 * clicking one opens NNetset, Cityset or Widgetset. Back leads to TitlePage. If the NETCHOOSE
 * value in the network preference file is 0 or missing, a reminder to configure networking is
 * shown first. NNetset updates that value whenever one of its connection checkboxes is clicked.
 */
package hf.weather.main;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import hf.weather.R;

//选项参数设置界面
public class ConfigSet extends ListActivity {

	ListView configsetList=null;
	private ArrayAdapter<String> mlist ;
	
	//列表项目名字
	private String[] configStrings;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The order here only fixes positions on screen; clicks are matched by label text, not by
        // position.
        configStrings=new String[3];
    	configStrings[0]=super.getResources().getString(R.string.netconfig);
    	configStrings[1]=super.getResources().getString(R.string.cityconfig);
    	configStrings[2]=super.getResources().getString(R.string.widgetconfig);
 
    	mlist = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,configStrings);
        setListAdapter(mlist);

    }
    

	public void onListItemClick(ListView l, View v, int position, long id) {
		String choose=(String)l.getItemAtPosition(position);
		
		//选择网络设置，转入网络设置界面
		if(choose.compareTo(super.getResources().getString(R.string.netconfig))==0){
			Intent intent=new Intent();
			intent.setClass(this, NNetset.class);
			startActivity(intent);
		}
		//选择城市设置，转入城市设置界面
		if(choose.compareTo(super.getResources().getString(R.string.cityconfig))==0){
			Intent intent=new Intent();
			intent.setClass(this, Cityset.class);
			startActivity(intent);
		}
		//选择Widget设置，转入Widget设置界面
		if(choose.compareTo(super.getResources().getString(R.string.widgetconfig))==0){
			Intent intent=new Intent();
			intent.setClass(this, Widgetset.class);
			startActivity(intent);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			SharedPreferences netset=getSharedPreferences(getResources().getString(R.string.CONFIG_NETWORK), MODE_PRIVATE);
			// A missing key reads as 0, so a user who never clicked a network checkbox also gets
			// the reminder.
			int Firstuse=netset.getInt(getResources().getString(R.string.NETCHOOSE), 0);
			if(Firstuse==0){
				Toast.makeText(this, "提示：请注意配置您的网络连接方式！", Toast.LENGTH_SHORT).show();
			}
			// This menu finishes after starting TitlePage, so it is not left on the back stack.
			Intent intent=new Intent(this, TitlePage.class);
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

}
