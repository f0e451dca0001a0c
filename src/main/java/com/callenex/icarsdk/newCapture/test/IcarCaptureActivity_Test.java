/*
 * A test capture screen that loads its layout, hides the action bar and routes both cancel buttons
 * to a cancelled result. It then wires a test overlay and a test frame processor into the base
 * activity's fields. The order is fixed: overlay assignment and configuration first, then camera
 * source creation, then handing that source to the processor.
 */
package com.callenex.icarsdk.newCapture.test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.base.IcarCaptureActivity_Base;

/**
 * Test capture activity: shows the camera preview with a test overlay and
 * a test image processor.
 */
public class IcarCaptureActivity_Test extends IcarCaptureActivity_Base {
	
    /**
     * Read from the launching intent; stays null if the intent has no "ServerConfig" extra.
     */
    public IcarCapture_Configuration config;
    public Button btnCancel;

    /**
     * Initializes the UI and creates the detector pipeline.
     */
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	// The layout must contain button_cancel, imageBtnCancel and a graphicOverlay view of type
    	// GraphicOverlay_Test, or the casts and listener calls below fail.
    	setContentView(R.layout.icar_activity_capture_test);
        

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        
        // read parameters from the intent used to launch the activity.
        config = (IcarCapture_Configuration) getIntent().getSerializableExtra("ServerConfig");
        
        // The text button and the image button both call cancelCapture, so either one ends the
        // activity the same way.
        btnCancel = (Button) findViewById(R.id.button_cancel);
        btnCancel.setTextColor(Color.WHITE);
        btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelCapture();
			}
		});
        
        //Set the imageButton for cancel
        ImageButton imgButtonCancel = (ImageButton) findViewById(R.id.imageBtnCancel); 
        imgButtonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelCapture();
			}
		});
        
        // The same overlay instance is given to the processor and stored in mGraphicOverlay, so
        // processor colour changes show on the screen's overlay.
        GraphicOverlay_Test graphicOverlay = (GraphicOverlay_Test) findViewById(R.id.graphicOverlay);
        mIcarImageProcess = new IcarImageProcessTest(graphicOverlay,this);
       
        /*Overritting IcarCaptureActivity_Base variables*/
        mGraphicOverlay = graphicOverlay;
        // The configuration reaches the overlay before onCreateCameraSource runs.
        mGraphicOverlay.setConfiguration(config); // Set configuration of activity
        super.onCreateCameraSource(); // create camera source
        // Runs after onCreateCameraSource so the processor receives mCameraSource as it stands
        // after that call.
        mIcarImageProcess.setCameraSource(mCameraSource);
    }
    
    /**
     * The caller gets RESULT_CANCELED with the launching intent returned as the result data.
     */
    void cancelCapture(){
      	setResult(Activity.RESULT_CANCELED, getIntent());
      	finish();
    }
    
    
}
