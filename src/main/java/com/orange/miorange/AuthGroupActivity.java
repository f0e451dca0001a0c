/*
 * Hosts the login flow as a stack of child activities in one window using LocalActivityManager.
 * mIdList holds child ids in start order, and the last one is on screen. It starts with
 * AuthActivity, passing on its own data URI. Child startActivity calls are stacked here unless
 * they carry a true is_viewer extra. Back is handled in onKeyDown by popping children, and the
 * group's own dialogs are built by the parent MainActivity.
 */
package com.orange.miorange;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

public class AuthGroupActivity extends ActivityGroup implements ResetActivityListener {
	private ArrayList<String> mIdList;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		MainActivity.setIconMenuColor(this);
		
		if (mIdList == null)
			mIdList = new ArrayList<String>();

		Intent intent = new Intent(this, AuthActivity.class).setData(getIntent().getData());
		startChildActivity(getString(R.string.CHILDACTIVITY_NAME_LOGIN), intent);
	}
	
	public void startChildActivity(String childActivityName, Intent intent) {
		// Create a unique ID for the child activity
		String id = childActivityName + System.currentTimeMillis();

		// LocalActivityManager switches to the child with this id and returns its window. The id
		// is recorded and shown only if a window comes back.
		Window window = getLocalActivityManager().startActivity(id, intent);
    	
		// Check if activity started
		if (window != null) {
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}
	
	@Override
	public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
    	String IS_VIEWER_KEY = getString(R.string.is_viewer_key);
    	// Only a true is_viewer extra launches a real separate activity; any other intent is
    	// pushed onto the stack as a child.
    	if(intent.hasExtra(IS_VIEWER_KEY) && intent.getBooleanExtra(IS_VIEWER_KEY, false)) {
    		startActivity(intent);
    	} else {
			startChildActivity(getString(R.string.CHILDACTIVITY_NAME_SPLAH), intent);
    	}
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {   
        // Back is swallowed on key up too, so the default up handling cannot finish the group; the
        // work happens in onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
	
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    	// WebActivity handles its own back, for example for in-page navigation.
	    	if (getCurrentActivity() instanceof WebActivity) {
	    		(getCurrentActivity()).onKeyDown(keyCode, event);
	    	} else {
    			int lenght = mIdList.size();
    			// A loading splash screen is dropped together with the screen below it
    			if ((getCurrentActivity() instanceof SplashActivity) 
    					&& (getCurrentActivity().getIntent().getIntExtra(getString(R.string.CHILDACTIVITY_SPLAH_EXTRA_KEY), 0) == R.layout.loading_layout)) {
    				// Finishing a child calls finishFromChild here, which shrinks mIdList, so the
    				// size is read again. For example, [login, web, loading] becomes [login, web]
    				// and then [login], so the loading screen and the screen under it are dropped
    				// together.
    				deleteCurrent(lenght);
    				lenght = mIdList.size();
    			}
    			
	        	if (lenght > 1) {
	        		deleteCurrent(lenght);
	        	} else {
		    		showDialog(1002);
	        	}
	    	}
	        return true;
	        
	    default:
	        return super.onKeyDown(keyCode, event);
        }
    }

	/**
	 * Only finishes the top child; its id is removed from mIdList by finishFromChild.
	 */
	private void deleteCurrent(int lenght) {
		Activity activity = getLocalActivityManager().getActivity(mIdList.get(lenght - 1));
		
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Removes the top entry whichever child finished. With one entry or none left, the whole group
	 * finishes.
	 */
	public void finishFromChild(Activity child) {
		int index = mIdList.size()-1;
		if (index < 1) {
			finish(); // Quit application.
		} else {
			try {
				removeChildActivity(index);
			} catch (Exception e) {
				Log.e(SplashScreen.TAG, "AuthGroupActivity.java, finishFromChild: Exception=" + e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Needs index >= 1. It destroys and forgets the top child, then starts the previous id again
	 * with its own intent so the manager brings it back, and shows its window.
	 */
	private void removeChildActivity(int index) {
		LocalActivityManager mgr = getLocalActivityManager();
		mgr.destroyActivity(mIdList.get(index), true);
		mIdList.remove(index);
		String id = mIdList.get(index - 1);
		
		Intent i = mgr.getActivity(id).getIntent();
		Window window = mgr.startActivity(id, i);
	    final View view = window.getDecorView();
	    setContentView(view);
	}
	
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
    	return getLocalActivityManager().getCurrentActivity().onMenuItemSelected(featureId, item);
   	}

	protected Dialog onCreateDialog(int id) {
		// Assumes this group is embedded in MainActivity, which builds and prepares every dialog.
		MainActivity mainActivity = (MainActivity) getParent();
		return mainActivity.onCreateDialog(id);
	}
	
	@Override
	public void onPrepareDialog(int id, Dialog dialog) {
		MainActivity mainActivity = (MainActivity) getParent();
		mainActivity.onPrepareDialog(id, dialog);
	}
	
    protected boolean childCanLogOut() {
		// The class is compared exactly, so a subclass of WebActivity gives false.
		if (getCurrentActivity() != null && getCurrentActivity().getClass() != null
				&& getCurrentActivity().getClass() == WebActivity.class)
			return true;
		
		return false;
    }

	@Override
	public void reset() {
		// Before login, pops every child above the first login screen. After login, it resets the
		// current WebActivity, if that is on top, and leaves the stack as it is.
		if (!AuthActivity.hasLogged) {
			while(mIdList.size() > 1) {
				int index = mIdList.size()-1;
				removeChildActivity(index);
			}
		} else {
			Activity activity = getCurrentActivity();
			if (activity instanceof WebActivity) {
				((WebActivity)activity).reset();
			}
		}
	}
}
