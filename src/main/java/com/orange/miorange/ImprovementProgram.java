/*
 * Lets the user turn sending analytics data on or off with a single checkbox. The choice is stored
 * as a boolean in this activity's own private preferences under the KEY_SEND_WEBTRENDS string.
 * When nothing has been saved yet, the box starts checked.
 */
package com.orange.miorange;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class ImprovementProgram extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.improvement_program);
		setTitle(getTitle()+" - "+this.getString(R.string.improvement_program_label));
		
		readSavedValues();
	}
	
	private void readSavedValues(){
		SharedPreferences shPrefs = getPreferences(MODE_PRIVATE);
		boolean send = shPrefs.getBoolean(getString(R.string.KEY_SEND_WEBTRENDS), true);
		
		CheckBox chWebtrends = (CheckBox)findViewById(R.id.chWebtrends);
		chWebtrends.setChecked(send);
	}
	
	public void doClick(View v){
		switch (v.getId()) {
		case R.id.chWebtrends:
			savePrefs((CheckBox)v);
			break;
		default:
			break;
		}
	}

	/**
	 * Called after the click has already toggled the box, so isChecked is the new choice; commit
	 * writes it right away.
	 */
	private void savePrefs(CheckBox v) {
		SharedPreferences shPrefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = shPrefs.edit();
		editor.putBoolean(getString(R.string.KEY_SEND_WEBTRENDS), v.isChecked());
		editor.commit();		
	}
	
	
	
}
