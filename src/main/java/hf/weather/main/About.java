/*
 * Shows the app's name and its installed version name in one TextView built in code, without a
 * layout file. If the package lookup fails, the version stays empty.
 */
package hf.weather.main;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import hf.weather.R;

//关于界面：显示软件名称和版本
public class About extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
		}
		TextView about = new TextView(this);
		about.setText(getResources().getString(R.string.app_name) + "\n版本：" + version);
		setContentView(about);
	}
}
