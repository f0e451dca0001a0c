package com.callenex.icarsdk.newCapture.faceDetection.liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.Log;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.base.IcarImageProcess_Base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Feeds camera frames to the native liveness detector and turns its integer result codes into
 * activity and overlay states; the handle from LivenessDetection_new is kept in faceLiv.
 */
public class IcarImageProcess_FaceLiveness extends IcarImageProcess_Base {

	private static final String TAG = "IcarImageProcess_Face";
	
	private byte [] finalImage;
	private byte [] keepImage;

	public boolean enableVibrator = false;
	public boolean pitchRestrictionOK = true;
	
	private GraphicOverlay_FaceLiveness mOverlay;
	private IcarCaptureActivity_FaceLiveness mActivity;
	
	private Vibrator vibrator;

	/**
	 * Native handle; stays null if copying the cascades throws, and is set to null once a picture
	 * is accepted. Unboxing it while null throws NullPointerException.
	 */
	private Long faceLiv;

	static {
		// The native library is loaded only after OpenCV initialises, so if OpenCV fails the
		// native methods below stay unlinked.
		if (!OpenCVLoader.initDebug()) {
			Log.i("OpenCV_Test", "OpenCV Error!");
		} else {
			System.loadLibrary("face_liveness-native");
			Log.i("JNIObject", "OpenCV loaded successfully");
		}
	}

	//Native methods
	public static native long LivenessDetection_new(String face_cascade_name,String eyes_cascade_name, String leftRight_cascade_name);
	public static native int LivenessDetection(long LivenessPtr, long matAddrGr, long matAddrRgba);
	public static native int FaceDetection(long LivenessPtr, long matAddrGr, long matAddrRgba);
	public static native void ResetParameters(long LivenessPtr);
	public static native void ResetTimeout(long LivenessPtr);


	// This class is called from the Activity, so you can call function and pass parameters from here...
	IcarImageProcess_FaceLiveness(GraphicOverlay_FaceLiveness mOverlay, IcarCaptureActivity_FaceLiveness activity) {
		super(mOverlay,activity);
		// Retrieve overlay graphic to draw all the information layers to Activity
		this.mOverlay = mOverlay;
		this.mActivity = activity;

		// Get the device vibrator
		this.vibrator = (Vibrator) activity.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Load required cascades
		InputStream is1,is2,is3;
		FileOutputStream os1,os2,os3;
		String filename1,filename2,filename3;

		try {

			//Get all pointers to the three haarcascades XML files
			is1 = activity.getResources().openRawResource(R.raw.haarcascade_frontalface_alt);
			is2 = activity.getResources().openRawResource(R.raw.lr2_celeb);
			is3 = activity.getResources().openRawResource(R.raw.lr1_celeb);
			File cascadeDir = activity.getDir("cascade", Context.MODE_PRIVATE);

			File facefilename = new File(cascadeDir, "face.xml");
			filename1 = facefilename.getAbsolutePath();
			File eyefilename = new File(cascadeDir, "eye.xml");
			filename2 = eyefilename.getAbsolutePath();

			File leftRightfilename = new File(cascadeDir, "leftRight.xml");
			filename3 = leftRightfilename.getAbsolutePath();

			// The native constructor takes file paths, so each raw resource is first copied into a
			// private app directory.
			os1 = new FileOutputStream(facefilename);
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = is1.read(buffer)) != -1) {
				os1.write(buffer, 0, bytesRead);
			}
			is1.close();
			os1.close();

			os2 = new FileOutputStream(eyefilename);
			buffer = new byte[4096];
			while ((bytesRead = is2.read(buffer)) != -1) {
				os2.write(buffer, 0, bytesRead);
			}
			is2.close();
			os2.close();

			os3 = new FileOutputStream(leftRightfilename);
			buffer = new byte[4096];
			while ((bytesRead = is3.read(buffer)) != -1) {
				os3.write(buffer, 0, bytesRead);
			}
			is3.close();
			os3.close();

			//Create the native liveness process
			faceLiv = LivenessDetection_new(filename1, filename2, filename3);
			cascadeDir.delete();

		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
		}

	}

	/**
	 * Needs faceLiv to be set.
	 */
	public void ResetTimeOutAux(){

		ResetTimeout(faceLiv);

	}

	@Override
	public void processFrame(byte[] data, int width, int height, int rotation) {
		//Get timeStart and timeDelta from base class
		super.processFrame(data, width, height, rotation);

		//Update time text box within the Overlay
        mOverlay.time = (float) deltaTime / 1000;

		//Frames are only processed while liveness has not been accepted yet
        if(!mOverlay.liveness_accepted) {
			//Clone current frame
			byte[] image = data.clone();

			// While the device pitch is rejected, the frame is skipped and the native state is
			// reset so detection starts over.
			if (pitchRestrictionOK == false){

				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.setState(IcarCaptureActivity_FaceLiveness.LivenessState.DEVICE_POS_UP);
					}
				});
				mOverlay.setState(IcarCaptureActivity_FaceLiveness.LivenessState.DEVICE_POS_UP);

				ResetParameters(faceLiv);

			}else {

				long processing_start;
				long processing_end;
				processing_start = System.currentTimeMillis();


				// Only the first width x height bytes, the luminance plane, are used, giving a
				// grayscale image.
				Mat LivenessImage = new Mat(height, width, CvType.CV_8UC1);
				LivenessImage.put(0, 0, data);

				Mat LivenessProcess = new Mat();
				//set the image resolution

				if( width * height > 640*480) {
					float scale;
					if(width > 640) {
						scale = (float)640 / width;
					}else if(height > 480){
						scale = (float)480 / height;
					}else{
						//Never reach this point
						scale = (float)1;
					}
					Imgproc.resize(LivenessImage, LivenessProcess, new Size((int)(width*scale),(int)(height*scale)));
				}else{
					LivenessProcess = LivenessImage.clone();
				}


				//Rotate the image
				Mat matLivenessRot = new Mat();
				// Transpose plus a horizontal flip turns the image 90 degrees clockwise; rotation
				// 3 ends up as transpose plus a vertical flip, 90 degrees counter-clockwise.
				if(rotation == 1) {

					Mat matLiveness2 = LivenessProcess.t();
					Core.flip(matLiveness2, matLivenessRot, 1);
					LivenessProcess.release();
					matLiveness2.release();

				}else if (rotation == 2) {
					//180º
					Core.flip(LivenessProcess, matLivenessRot, -1);
					LivenessProcess.release();

				}else if (rotation == 3) {
					Mat matLiveness2 = new Mat();
					Mat matLivenessT = LivenessProcess.t();
					Core.flip(matLivenessT, matLiveness2, -1);
					Core.flip(matLiveness2, matLivenessRot, 1);
					LivenessProcess.release();
					matLivenessT.release();
					matLiveness2.release();

				}else{
					//Nothing

					matLivenessRot = LivenessProcess;
				}

				processing_end = System.currentTimeMillis();
				long dt = processing_end - processing_start;
				Log.d("new_Liveness","CvMat conversion: " + dt + "ms");
				Log.d("new_Liveness","Global time: " + processing_end);

				//Call the Liveness algorithm
				Mat matLiveness3 = new Mat();

				//Fill this variable to draw some things (eyes etc)
				long matLivenessGrAddr = matLivenessRot.getNativeObjAddr();
				// The native call draws into this Mat; it is not read afterwards.
				long matLivenessSegRgbaAddr = matLiveness3.getNativeObjAddr();
		        int LivenessResponse = LivenessDetection(faceLiv, matLivenessGrAddr, matLivenessSegRgbaAddr);
				dt = System.currentTimeMillis() - processing_end;
				Log.d("new_Liveness","new_Liveness: " + dt + "ms");

				switch(LivenessResponse)
				{
					//No response
					case 0:

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.setState(IcarCaptureActivity_FaceLiveness.LivenessState.FACE_INSIDE);
							}
						});

						mOverlay.setState(IcarCaptureActivity_FaceLiveness.LivenessState.FACE_INSIDE);
						mOverlay.setNullFaceDetected();
						break;

					//In case the face is too far from the camera
					case 1:

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.setState(IcarCaptureActivity_FaceLiveness.LivenessState.GO_BACK);
							}
						});

						mOverlay.setState(IcarCaptureActivity_FaceLiveness.LivenessState.GO_BACK);

						break;

					//In case we are looking for the closest face but 2 or more are at the same distance
					case 2:

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.setState(IcarCaptureActivity_FaceLiveness.LivenessState.COME_CLOSER);
							}
						});

						mOverlay.setState(IcarCaptureActivity_FaceLiveness.LivenessState.COME_CLOSER);

						break;

					//In case there is no human face in Frame
					case 3:

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.setState(IcarCaptureActivity_FaceLiveness.LivenessState.FACE_INSIDE);
							}
						});

						mOverlay.setState(IcarCaptureActivity_FaceLiveness.LivenessState.FACE_INSIDE);
						mOverlay.setNullFaceDetected();
						break;

					//If we need the user to blink his eyes
					case 4:

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.setState(IcarCaptureActivity_FaceLiveness.LivenessState.BLINK_EYES);
							}
						});


						mOverlay.setState(IcarCaptureActivity_FaceLiveness.LivenessState.BLINK_EYES);

						break;

					//In case we know we can use the frame (we use the previous frame to pick the quality).
					case 5: //In this case we get RGBA of current frame (the next one) but image of previous one
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.setState(IcarCaptureActivity_FaceLiveness.LivenessState.ACCEPTED);
							}
						});

						mOverlay.setState(IcarCaptureActivity_FaceLiveness.LivenessState.ACCEPTED);
						// Set on this thread at once, so later frames are skipped even before the
						// UI callback runs.
						mOverlay.liveness_accepted = true;
				        
				        if (enableVibrator == true) {
				            // Vibrate for 500 milliseconds
				            vibrator.vibrate(500);
				        }
							
				        ////// ROTATE IMG //////
						Mat matLiveness = new Mat((int)(height*1.5),width, CvType.CV_8UC1);
						matLiveness.put(0,0,keepImage);
						Mat img2 = new Mat();
						Imgproc.cvtColor(matLiveness, img2, Imgproc.COLOR_YUV2RGB_NV12, 4);
						
						if(rotation == 1) {
							
							Mat matLiveness2 = img2.t();
							Core.flip(matLiveness2, img2, 1);
						}else if (rotation == 2) {
							//180º
							Core.flip(img2, img2, -1);

						}else if (rotation == 3) {
							Mat matLiveness2 = new Mat();
							Mat matLivenessT = img2.t();
							Core.flip(matLivenessT, matLiveness2, -1);
							Core.flip(matLiveness2, img2, 1);
							matLiveness2.release();
							matLivenessT.release();
						}
						//////////////////////////////
						
				        Mat faceImg = new Mat();
				        long matLivenessEqInAddr = img2.getNativeObjAddr();
				        long matLivenessEqOutAddr = faceImg.getNativeObjAddr();
				        FaceDetection(faceLiv, matLivenessEqInAddr, matLivenessEqOutAddr);
				        Bitmap finalBmp = matToBitmap(faceImg);
				        ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// PNG is lossless, so the quality value of 100 has no effect.
						finalBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
						finalImage = stream.toByteArray();

						break;

					//When detected state and previous frame must be saved (Checking next frame)
					case 6:
						// Keeps the full frame, not just the grayscale part, so result 5 on the
						// next frame can build the colour image.
						keepImage = image.clone();
						break;

					//If we need the user to stay still
					case 7:

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.setState(IcarCaptureActivity_FaceLiveness.LivenessState.STAY_STILL);
							}
						});

						mOverlay.setState(IcarCaptureActivity_FaceLiveness.LivenessState.STAY_STILL);
						break;

					//Too blur
					case 8:

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.setState(IcarCaptureActivity_FaceLiveness.LivenessState.BLURRED);
							}
						});

						mOverlay.setState(IcarCaptureActivity_FaceLiveness.LivenessState.BLURRED);
						break;

					//When the person is wearing glasses
					case 9:

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mActivity.setState(IcarCaptureActivity_FaceLiveness.LivenessState.TAKE_OFF_GLASSES);
							}
						});

						mOverlay.setState(IcarCaptureActivity_FaceLiveness.LivenessState.TAKE_OFF_GLASSES);
						break;

					//In case the process has failed (i.e: Face not captured)
					case 10:

						// Called straight from this thread, unlike the other cases, which go
						// through runOnUiThread.
						mActivity.cancelCapture();
						break;

					//In case we have reached the maximum timeout allowed
					case 11:

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								mActivity.onPictureDidCancel();
							}
						});
						break;
					default:

						// Any unknown code is treated like "no face".
						mOverlay.setState(IcarCaptureActivity_FaceLiveness.LivenessState.FACE_INSIDE);
						mOverlay.setNullFaceDetected();
						break;

				}

				//Avoid memory leak
				matLivenessRot.release();
				
				// Only if accepted frame execute the following code
				if (LivenessResponse == 5){

					//Call the App callback to pass the image

					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// faceLiv is cleared on the UI thread. processFrame makes no more
							// native calls because liveness_accepted is already true.
							faceLiv = null;
							mActivity.onPictureDidComplete(finalImage);
						}
					});

				}
			}

		}

	}

	/**
	 * Swaps the red and blue channels of im in place, so the caller's Mat is changed, then copies
	 * it into an ARGB_8888 bitmap of the same size.
	 */
	public Bitmap matToBitmap(Mat im) {
		Imgproc.cvtColor(im,im, Imgproc.COLOR_RGB2BGR);
		int width = im.cols(); 
	    int height = im.rows(); 	    
	    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);	    
	    Utils.matToBitmap(im, bitmap);	    
	    return bitmap;
	}

}
