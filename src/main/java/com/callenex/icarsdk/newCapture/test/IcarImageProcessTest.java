/*
 * A test frame processor that loads OpenCV and a native library once per class load. For each
 * frame it wraps the bytes in a single-channel matrix, averages them and hands the matrix to
 * native code. It then repaints the overlay square in a grey level set by that average.
 */
package com.callenex.icarsdk.newCapture.test;

import android.graphics.Color;
import android.util.Log;

import com.callenex.icarsdk.newCapture.base.IcarImageProcess_Base;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

public class IcarImageProcessTest extends IcarImageProcess_Base {

	static{
     	// Runs once when the class loads; the native library is loaded only if OpenCV initialises,
     	// and otherwise calling ExecuteTest throws UnsatisfiedLinkError.
     	if (!OpenCVLoader.initDebug()) {
            // Handle initialization error
     	    Log.i("OpenCV_Test","OpenCV Error!");
     	} else {
     		Log.i("OpenCV_Test","OpenCV loaded successfully");
     		// Load native cpp Libraries
     		System.loadLibrary("test-native");
     	}
    }
      
      private GraphicOverlay_Test mOverlay;
      private IcarCaptureActivity_Test mActivity;

      /**
       * Package-private, so only classes in this package, such as the test activity, create it.
       */
      IcarImageProcessTest (GraphicOverlay_Test overlay,IcarCaptureActivity_Test activity){
    	  super(overlay,activity);
    	  mOverlay = overlay;
    	  mActivity = activity;
      }

      @Override
      public void processFrame(byte[] indata, int width, int height,
    		int rotation) {
    	super.processFrame(indata, width, height, rotation);
    		  
    	// One unsigned byte per pixel, height rows by width columns; a 640x480 frame gives a
    	// 307200-byte matrix filled from the start of indata.
    	Mat colorFrame = new Mat(height, width, CvType.CV_8UC1);
    	colorFrame.put(0, 0, indata);
    	// On a one-channel matrix only val[0] carries the mean, and val[1] and val[2] are 0.
    	Scalar mean =  Core.mean(colorFrame);
    	double r = mean.val[0];
    	double g = mean.val[1];
    	double b = mean.val[2];
    		  
    	// The native side reaches the matrix through its address, so this call must come before
    	// release.
    	ExecuteTest(colorFrame.getNativeObjAddr());
    	
    	r = r * 1; // valor de prueba
    	g = g * 1; // valor de prueba
    	b = b * 1; // valor de prueba
    	
    	int rgb = Color.rgb((int)r, (int)g, (int)b);
    	
    	Log.v("Color: ", "r:"+(int)r+" g:"+(int)g+" b:"+(int)b);
    	
    	// The overlay gets a grey from the mean, for example a mean of 128.6 becomes (128, 128,
    	// 128); setColor then triggers a redraw.
    	mOverlay.setColor((int)r, (int)r, (int)r); // paint back
    	
    	// free memory
    	colorFrame.release();
      }
      
      
   // -------- NATIVE CODE ------------
     
      public native float[] ExecuteTest(long nativeObject);
}
