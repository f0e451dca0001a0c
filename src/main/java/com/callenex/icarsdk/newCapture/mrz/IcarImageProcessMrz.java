package com.callenex.icarsdk.newCapture.mrz;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Surface;

import com.callenex.icarsdk.newCapture.base.IcarImageProcess_Base;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;

/*
 * This class do process on the frames captured from the camera
 * It inherits from the base class
 */
public class IcarImageProcessMrz extends IcarImageProcess_Base {

	private AssetManager mAssetMgr;
	
	private Vibrator vibrator;
	
	public int        HEIGHT_PERCENT_MRZ = 0;
	public boolean    enableVibrator = false;
	
	private static boolean loadMRZLibrary = false;
	
	// Flag to know if the library loading and initialization had succeeded or not
	public boolean		initIsOk = false;
	
	// Objects to interact with the UI
	private GraphicOverlay_Mrz				mOverlay;
	private IcarCaptureActivity_Mrz		mActivity;
	
	/**
	 * OpenCV must initialise before the MRZ native library is loaded. Any failure leaves
	 * loadMRZLibrary false, so every later instance reports initIsOk false.
	 */
	static
	{
		if (!OpenCVLoader.initDebug())
		{
	        Log.i("OpenCV_Test", "OpenCV Error!");
	        loadMRZLibrary = false;
	    } 
	    else 
	    {
	        Log.i("OpenCV_Test","OpenCV loaded successfully");
	        
	        try
	        {
	        	System.loadLibrary("mrz-native");
	        	loadMRZLibrary = true;
	        }
	        catch (UnsatisfiedLinkError e)
	        {
	        	loadMRZLibrary = false;
			}         
	    }
	}
	
	// Native methods
	public native int 	   InitMRZ(AssetManager assetManager, String jDirData);
	public native String[] ExecuteMRZ(long matAddrInput, int program_id);

	// Number of parallel threads
	private static final int MAX_NUM_THREADS = 2;
	
	// For parallel process
	ThreadInfo[]		   threadInfos = new ThreadInfo[MAX_NUM_THREADS];

	int frameWidth; 
	int frameHeight;
	
	// Flag to notify a MRZ has been found
	boolean				   mrzFound = false;	
	// Flag to notify the last thread of MRZ detection has finished
	boolean 			   finished = false;
	
	/*
	 * Constructor. Loads the MRZ library and values for a future process
	 */
	IcarImageProcessMrz (GraphicOverlay_Mrz overlay, IcarCaptureActivity_Mrz activity)
	{
		super (overlay, activity);
		
		// Without the native library nothing else is set up: overlay, activity, thread slots and
		// vibrator stay null. Callers must check initIsOk before feeding frames.
		if (loadMRZLibrary == false)
			initIsOk = false;
		else
		{
			mOverlay = overlay;
			mActivity = activity;
			
			// Initialize some info;
			mrzInfo.InitializeData ();
			
			// For support multithreading
			for (int i=0; i< MAX_NUM_THREADS; i++)
				threadInfos[i] = new ThreadInfo ();
			
			// Initialize the native MRZ engine with the assets and the app files directory
			mAssetMgr = activity.getResources().getAssets();
		
			Context context  = activity.getApplicationContext();
			File appFilesDir = context.getFilesDir();
			// Only a return value of exactly 1 counts as success. Any other value leaves initIsOk
			// false and the vibrator null.
			if (InitMRZ(mAssetMgr, appFilesDir.toString()) != 1)
			{
				initIsOk = false;
			}
			else
			{
				initIsOk = true;
				
				// For vibrator support
				vibrator = (Vibrator) activity.getBaseContext().getSystemService (Context.VIBRATOR_SERVICE);
			}
		}
	}
	
	// Stores the recent MRZ reads
	private CaptureMRZ mrzInfo = new CaptureMRZ();
	String[]			mrzResult;
	
	// Task that processes one frame captured from the camera in its own thread
	class OneShotTask implements Runnable 
    {
		long timeoutMs = 10000;

        int threadIndex; 
    	
        OneShotTask(int s) 
        {
        	threadIndex = s; 
        }

        /**
         * A read is accepted only when the same MRZ text recurs in the stored reads. Slot 4 holds
         * the lines, slot 7 the fields and slot 8 the global check.
         */
        public synchronized void CheckExit (String[] _data)
		{
			int occurences = 1;
			int minDetectionOk = 1;
			
			if (!_data[4].equals(""))
			{
				// Store the new read in the array
				mrzInfo.m_ArrayMrz[mrzInfo.m_Index_ArrayMrz] = _data[4];
				mrzInfo.IncrementIndex ();
				
				// Count how many stored reads are equal to the new one
				occurences = 0;
				for (String temp : mrzInfo.m_ArrayMrz)
				{
				    if (temp.equals(_data[4]))
				    {
				        occurences++;
				    }			   
				}
				
				
				boolean globalChecked = _data[8].equals("OK");
				
				if (!checkLines (_data[4], _data[7]) || !globalChecked)
				{
					// If time elapsed is less than 1 second, we need more iterations
					if (timeoutMs/1000 < 1.0f)
						minDetectionOk = 5;
					else
						minDetectionOk = 3;
				}
 
				// The pre-increment raises the second threshold by one. If every check passes, 2
				// matching reads are enough. If only the global check passes, 4 are needed. If the
				// global check fails, 5 are needed.
				if ((globalChecked && occurences > minDetectionOk) || occurences > ++minDetectionOk)
				{							
					mrzFound = true; // Exit from decodeMRZ
					mrzResult = _data;					
				}														
			}
		}
		
		/**
		 * Lines are accepted only when, after empty lines are dropped, there are 2 or 3 of them,
		 * all the same length and with no spaces.
		 */
		public boolean checkLines (String stringLines, String fields)
		{ 
			boolean success = false;
			List<String> arrayLines;
			
			List<String> items = Arrays.asList(stringLines.split("\n"));
			arrayLines = new ArrayList<String>(items);
    			 
			ArrayList<String> aux = new ArrayList<String>();
			for (String temp : arrayLines)
			    if(!temp.equals(""))
			        aux.add(temp);
			arrayLines = aux;
			
	    	// The Mat captured do not kown who many lines has the mrz
    		// In first place we need a string with 2 or 3 lines    		
	    	// 1. If less than 2 lines -> error
	    	// 2. If more than 3 lines -> error
    		// 3. If 2 or 3, all lines of arrayLines.size() must have the same length
    		// 4. No line could not have white spaces
    		if(arrayLines.size() == 2 || arrayLines.size() == 3)
    		{
    			// Every line is compared with the first line's length, and the first mismatch
    			// returns false.
    			int size = arrayLines.get(0).length();
    			success = true;
    			for (String s: arrayLines) 
				{
    				if(size != s.length()) {
    					return false;
    				}
				}    			
    			for (String s: arrayLines)
    		    {
    		      if(s.indexOf(" ")!= -1) 
    		    	  return false;
    		    }  
    			
    			// Now we have to check the nationality and the issuer
    			String[] splitLines = fields.split("\n");
    			String nat = "";
    			String ex  = "";
    			for (int i = 0; i <splitLines.length; i++)
    			{
    				String[] splitFields = splitLines[i].split("=", -1);
    				if (splitFields[0].compareTo("NATIONALITY") == 0)
    					nat = splitFields[1];
    				else if (splitFields[0].compareTo("EXPEDITOR") == 0)
    					ex  = splitFields[1];
    			}
    			if (nat.compareTo("") != 0 && ex.compareTo("") != 0)
    				if (nat.compareTo(ex) == 0)
    					success = false;    			
    		}
	    	return success;	    	
		}
					
		@Override
		public void run() 
		{
			// Update this Mat from the data array obtained in the method processFrame
			Mat inputMat = new Mat(frameHeight, frameWidth, CvType.CV_8UC1);
			inputMat.put(0, 0, threadInfos[threadIndex].frameData);
			
			// Extract only the central part of the image
			float y1 = 0.5f*(1.0f - HEIGHT_PERCENT_MRZ/100.0f);
			float y2 = HEIGHT_PERCENT_MRZ/100.0f;

			Rect r = new Rect (0, (int)(y1*frameHeight), 
								   (int)(frameWidth),
								   (int)(y2*(frameHeight)));
			Mat roi = new Mat (inputMat, r);
			// The ROI shares the pixel buffer by reference counting, so releasing the parent
			// leaves the ROI's data alive.
			inputMat.release();
			
			
			// Rotate the region according to the frame rotation
			Mat matRotated = new Mat ();
			Mat matInput   = null;
			if (threadInfos[threadIndex].rotation == Surface.ROTATION_90)
			{
				// A transpose followed by a horizontal flip rotates the region 90 degrees
				// clockwise.
				Mat tempMat = roi.t();			
				Core.flip (tempMat, matRotated, 1);
				roi.release();
				tempMat.release();
			}
			else if (threadInfos[threadIndex].rotation == Surface.ROTATION_180)
			{
				// Flipping both axes rotates the region 180 degrees.
				Core.flip (roi, matRotated, -1);
				roi.release();
			}	
			else if (threadInfos[threadIndex].rotation == Surface.ROTATION_270)
			{
				Mat temp = new Mat ();
				// A transpose followed by a flip of both axes and then a flip around y equals a
				// transpose plus a vertical flip, which rotates the region 90 degrees
				// counter-clockwise.
				Mat temp2 = roi.t();
				
				Core.flip (temp2, temp, -1);
				Core.flip (temp,  matRotated, 1);
				roi.release();
				temp2.release();
				temp.release();
			}	
			else
			{
				matInput = roi;
				matRotated = roi;
			}
			
			if (matRotated == null)
			{
				threadInfos[threadIndex].busy = false;
				return;
			}
			
			String[] args = ExecuteMRZ (matRotated.getNativeObjAddr(), threadIndex);
			if (matInput != null)
				matInput.release();
			matRotated.release(); 
			
			// Slots 0 to 3 are ordered x1, y1, x2, y2. Note that the x values sit at indices 0 and
			// 2.
			float posX1 = Float.valueOf(args[0]);
			float posX2 = Float.valueOf(args[2]);
			float posY1 = Float.valueOf(args[1]);
			float posY2 = Float.valueOf(args[3]);

			mOverlay.setPosLine (posX1, posY1, posX2, posY2);
				
			// "MRZ_FAIL" means nothing was read. The overlay line is still updated above.
			if (!args[4].equals("MRZ_FAIL"))
				CheckExit (args);	
			
			// busy is cleared last, after CheckExit, so the exit branch in processFrame sees this
			// thread's result before it stops.
			threadInfos[threadIndex].busy = false;
			
			return;
		}
    }
	
	// State of each processing thread
	class ThreadInfo
	{
		Thread  thread;
		int     rotation  = 0;
		byte[]  frameData = null;
		boolean busy      = false;
		
		ThreadInfo ()
		{
			frameData = null;
		}
	}
	
	/*
	 * The frames of the video are received here
	 * @params: paramData contains the image data of the frame
	 * 			width, heigth -> image size
	 * 			rotationFrame -> rotation of the camera from the default rotation of the device
	 */
	@Override
	public void processFrame (byte [] paramData, int width, int height, int rotationFrame)
	{
		// The base class receives every frame, including after recognition has finished.
		super.processFrame(paramData, width, height, rotationFrame);

		// Only if we are still looking for a new MRZ
		if (finished)
		{
			return;
		}		

		if (mrzFound == false)
		{
			// Store the frame size
			frameWidth  = width;
			frameHeight = height;

			// Look for an available thread
			boolean threadFound = false;
			int index_thread;
			for (index_thread = 0; index_thread < IcarImageProcessMrz.MAX_NUM_THREADS; index_thread++)
			{
				if (threadInfos[index_thread].busy == false)
				{
					threadFound = true;
					break;
				}
					
			}
			// The first free slot is used. When both threads are busy, the frame is dropped.
			if (threadFound)
			{ 
				System.out.println("decodeMRZ->preparant el thread:" + index_thread);
				threadInfos[index_thread].rotation = rotationFrame;
				if (threadInfos [index_thread].frameData != null)
					threadInfos [index_thread].frameData = null;
				
				// The frame array is kept by reference, not copied, so the worker reads whatever
				// the array holds when it runs.
				threadInfos[index_thread].frameData = paramData;
										
				threadInfos[index_thread].busy = true;
				threadInfos[index_thread].thread = null;
				threadInfos[index_thread].thread = new Thread(new OneShotTask(index_thread));
				threadInfos[index_thread].thread.start();
				// Blocks the calling thread for 150 ms after each start, which spaces out the
				// frames handed to workers.
				SystemClock.sleep (150);
			}
		}
		else
		{
			Log.v("decodeMRZ","Entrando en el exit decodeMRZ");
			// ALL threads must be finished to continue!!
			boolean threadFound = true;
			for (int index_thread = 0; index_thread < IcarImageProcessMrz.MAX_NUM_THREADS; index_thread++)
			{
				if (threadInfos[index_thread].busy == true)
					threadFound = false;
			}
			if (threadFound)
			{
				// The vibrator is set only when initialisation succeeded.
				if (enableVibrator)
					vibrator.vibrate(500);
			
				// Setting finished before posting makes later frames return early, so
				// FinishImageProcess is posted only once.
				finished  = true;
			
				// Update UI executing this method inside the UI thread
				mActivity.runOnUiThread(new Runnable() 
				{
			        public void run() 
			        {
			        	mActivity.FinishImageProcess ();
			        }
				});			
			}
		}
	
		return;
	}
}
