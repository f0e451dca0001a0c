/*
 * Shows up to three home menu entries from the root menu option held by the parent activity, which
 * is cast to MainActivity. onCreate polls the parent for that option, then puts each entry's text
 * and image into one of three TextViews. Clicking one of them switches the parent's tab host to
 * the matching tab. Dialog creation and preparation are handed to the parent, and the back key
 * opens dialog 1002.
 */
package com.orange.miorange;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.orange.customUI.ItemOption;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.util.ArrayList;

public class HomeActivity extends Activity {

	/**
	 * Display order matters: the i-th root option goes into views[i], and doClick maps a view back
	 * to its index here.
	 */
	private int[] views = {R.id.homeMenuItem1, R.id.homeMenuItem2, R.id.homeMenuItem3 };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_layout);

		ItemOption parentItem;

		int j=0;
		// Polls once a second on the UI thread. After 31 tries with no menu, parentItem stays
		// null, getOptions throws, and the catch below logs and finishes the activity.
		try {
			// Wait for the parent activity to receive the menu
			LOOP: do {
				parentItem = ((MainActivity) getParent()).getParentOption();
				j++;
				try {
					if (parentItem == null)
						Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				if (parentItem != null) {
					break LOOP;
				} else if (j > 30) {
					break LOOP;
				}
			} while (parentItem == null);
			
			ArrayList<ItemOption> items = parentItem.getOptions();
			int i = 0;
			// Only the first views.length (three) options are shown; i keeps counting past that,
			// so later options are skipped.
			for (ItemOption item : items) {
				if(i<views.length){
					TextView t = (TextView) findViewById(views[i]);
					showInfo(item,t);
				}
				i++;
			}
		} catch (Exception e) {
			Log.e(SplashScreen.TAG, "HomeActivity.java, onCreate Exception:" + e.getMessage(), e);
			this.finish();
		}
		// Reached even when the catch above has called finish.
		MainActivity.setIconMenuColor(this);
		
		try {
			WebtrendsDataCollector.getInstance().onScreenView(
					"MiOrange/Inicio", "Inicio : Home - Men\u00c3\u00ba", "", null,
					null);
		} catch (IllegalWebtrendsParameterValueException e) {
			WebtrendsDataCollector.getLog().d(e.getMessage());
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialogs are owned by the parent activity, so the id is passed through unchanged.
		MainActivity activity = (MainActivity )this.getParent();
		return activity.onCreateDialog(id);
	}
	
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		MainActivity activity = (MainActivity )this.getParent();
		activity.onPrepareDialog(id, dialog);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is consumed and opens dialog 1002 instead of closing the activity.
			showDialog(1002);
			res = true;
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	}
	
	private void showInfo(ItemOption item,TextView t) {
		t.setText(item.getOption().getList_text());
		Bitmap b = item.getImage();
		if(b!=null){
			// The icon is set to a home_image_size square and drawn below the text; with no
			// bitmap, the text has no icon.
			Drawable d = new BitmapDrawable(b);
			float size = getResources().getDimension(R.dimen.home_image_size);
			d.setBounds(0, 0, (int)size, (int)size);
			t.setCompoundDrawables(null, null, null, d);
		}
	}

	
    public void doClick(View v) {
    	int viewIndex = getViewIndex(v.getId());
    	if(viewIndex>-1){
	    	TabHost tabHost = ((MainActivity )getParent()).getTabHost();
			// Tabs are offset by one from the views: homeMenuItem1 (index 0) selects tab 1.
			tabHost.setCurrentTab(viewIndex+1);
    	}
    }
    
    /**
     * Returns -1 for any id that is not in views, so doClick does nothing for such a view.
     */
    private int getViewIndex(int id){
    	int index = -1;
    	for (int i = 0; i < views.length; i++) {
			if(id==views[i]){
				index = i; 
				break;
			}
		}
    	return index;
    }
}
