/*
 * Shows the info page text, with the app's version name filled into the text_info_page format
 * string.
 */
package com.orange.miorange;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class InfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.info_layout);
		
		String app_ver=null;
		try {
		    app_ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    Log.e("InfoActivity","InfoActivity.java, onCreate=Error:" + e.getMessage(), e);
		}
		// If the package lookup failed, app_ver is still null and is passed to the format as null.
		String text = this.getString(R.string.text_info_page, app_ver);
		TextView infoText = (TextView) this.findViewById(R.id.textViewInfo);
		infoText.setText(text);
	}

}
