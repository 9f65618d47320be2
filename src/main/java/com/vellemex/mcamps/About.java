/*
 * Shows the about screen, titled with the app's label and showing its version name, both read from
 * the package manager and inserted into string resource formats.
 */
package com.vellemex.mcamps;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class About extends Activity {

	private String getVersionName() {
		// Stays "?" when the package lookup throws, so the screen still fills in and the error is
		// only logged.
		String result="?";
		try {
			result= getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("About", "Package name not found",e);
		};
		return result;
	}

	private String getAppName() {
		String result="?";
		try {
			// labelRes is a resource id, so getString turns it into the label text.
			result= getString(getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("About", "Package name not found",e);
		};
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		String version=getVersionName();
		setTitle(getString(R.string.about_title,getAppName()));
		((TextView)findViewById(R.id.text)).setText(getString(R.string.about_text,version));
	}

}
