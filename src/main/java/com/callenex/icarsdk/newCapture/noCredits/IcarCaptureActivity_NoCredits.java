/*
 * Shows a full-screen screen telling the user there are no credits, with a logo and a cancel
 * button. Pressing cancel ends the screen and hands RESULT_CANCELED back to the caller together
 * with the intent that started it.
 */
package com.callenex.icarsdk.newCapture.noCredits;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.utils.IcarSDK_Utils;

public class IcarCaptureActivity_NoCredits extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        // The title bar must be removed before setContentView is called, or the window request
        // fails at runtime.
        requestWindowFeature (Window.FEATURE_NO_TITLE);
        getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        					  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView (R.layout.icar_activity_no_credits);
		
		// Assign properties to buttons here
		Button button = (Button) this.findViewById(R.id.button_cancel);
		button.setTextColor(Color.parseColor("white"));
		button.setText (R.string.icar_sdk_btn_cancel);
				
		ImageView ivLogo = (ImageView) this.findViewById (R.id.logoCalleNex);
		// The logo loader can return null; the image view then keeps whatever its layout sets, and
		// the screen still opens.
		Bitmap logo = IcarSDK_Utils.loadBitmapSafety(R.drawable.android_app_icon, this);
		if (logo != null)
		{
			ivLogo.setImageBitmap (logo);
		}
		
		// Finally the no credits message
	    TextView tvContent = (TextView) this.findViewById (R.id.doc_inside);
	    
	    tvContent.setText (R.string.icar_sdk_lbl_no_credits);
	    tvContent.setTextSize (TypedValue.COMPLEX_UNIT_SP, 20);		
	}
	
	public boolean onCreateOptionsMenu (Menu menu)
	{
		getMenuInflater().inflate(R.menu.icar_activity_no_credits, menu);
		return true;	
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		int id = item.getItemId();
		// The settings item is consumed here with no action. Any other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Takes a View so it can act as a click handler. Passing the starting intent back lets the
	 * caller read the same extras it sent.
	 */
	public void cancel (View v)
	{
		setResult (Activity.RESULT_CANCELED, this.getIntent());
		finish();
	}
}
