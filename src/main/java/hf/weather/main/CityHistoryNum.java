/*
 * Lets the user choose, with a seek bar, how many recent cities CityChoose keeps. The choice is
 * stored as an int in the CONFIG_DEFAULT shared preferences under the HISTORYCITY_NUM key. The bar
 * starts at the stored value, or 5 if none is stored, and its label follows every change. Only the
 * button saves; a value of 0 is refused, and the bar is reset to the stored value. Back returns to
 * ConfigSet, and Home leaves for the home screen.
 */
package hf.weather.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import hf.weather.R;

public class CityHistoryNum extends Activity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * The preferences and key fields are set in onCreate and fetched again when 0 is refused.
	 */
	TextView mProgressText;
    SeekBar  mSeekBar;
    SharedPreferences defaultset;
    String  historycity_num;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityhistorynum);
        
        //Set the number to be save in history
        mSeekBar = (SeekBar) findViewById(R.id.seek);
        mSeekBar.setOnSeekBarChangeListener(this); 
        mProgressText = (TextView) findViewById(R.id.progress);
        
        
        defaultset = getSharedPreferences(getResources().getString(R.string.CONFIG_DEFAULT), Activity.MODE_PRIVATE);
    	historycity_num = getResources().getString(R.string.HISTORYCITY_NUM);
    	
    	// The default of 5 matches the fallback CityChoose uses when no count is stored.
    	int  progress =defaultset.getInt(historycity_num,5);
    	mSeekBar.setProgress(progress);
    	mProgressText.setText(getResources().getString(R.string.cityhistorynum_tv)+String.valueOf(progress));
    	
        Button button_numchoose = (Button) findViewById(R.id.button_numchoose);
        button_numchoose.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
			
				// The bar's value is saved only when this button is pressed; dragging alone
				// changes nothing stored.
				int num = mSeekBar.getProgress();	
				if(num != 0){
					setHistoryCityNum(num);
					Toast.makeText(CityHistoryNum.this,"您选择了最近浏览的城市数量： "+num+" 。", Toast.LENGTH_SHORT).show();
					
				} else {
					defaultset = getSharedPreferences(getResources().getString(R.string.CONFIG_DEFAULT), Activity.MODE_PRIVATE);
			    	historycity_num = getResources().getString(R.string.HISTORYCITY_NUM);
			    	// Moving the bar back to the stored count also triggers onProgressChanged, so
			    	// the label shows that value again.
			    	mSeekBar.setProgress(defaultset.getInt(historycity_num,5));				
					Toast.makeText(CityHistoryNum.this,"您好！该配置不能为空 。", Toast.LENGTH_SHORT).show();
					
				}
				
			}
		});

    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Called both for user drags and for setProgress calls, so the label always matches the
		// bar.
		mProgressText.setText(getResources().getString(R.string.cityhistorynum_tv)+progress);
	}
	
	/**
	 * Required by SeekBar.OnSeekBarChangeListener; tracking start and stop need no action here.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	private void  setHistoryCityNum(int num) {
		SharedPreferences defaultset = getSharedPreferences(getResources().getString(R.string.CONFIG_DEFAULT), Activity.MODE_PRIVATE);
		String  historycity_num = getResources().getString(R.string.HISTORYCITY_NUM);
		// commit writes synchronously; CityChoose reads the new count the next time it is created.
		defaultset.edit().putInt(historycity_num, num).commit();
		
	}
	
	
	 @Override 
	   // 安卓手机中包含esc键和主页键，通过这两种键的点击来实现 程序 的结束
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
		   ActivityManager activityManager;
	   // Back opens ConfigSet and finishes this screen; auto-repeated presses are ignored.
	   if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		   
		Intent intent = new Intent(CityHistoryNum.this, ConfigSet.class);
		//启动Activity:A
		startActivity(intent);
		//关闭实例B
		finish();
	   }
	   // Home calls restartPackage on the app's package, then starts the home screen and finishes
	   // this activity.
	   if ((keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
		   
		   activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);   
		   activityManager.restartPackage(CityHistoryNum.this.getPackageName()); 
		   
		   Intent i= new Intent(); 
		   i.setAction(Intent.ACTION_MAIN); 
		   i.addCategory(Intent.CATEGORY_HOME);
		   startActivity(i);
		   finish();
		   }
	return super.onKeyDown(keyCode, event);

   }
	
}
