/*
 * Finds faces in preview frames with an OpenCV LBP cascade and turns the first hit into overlay
 * fractions. The constructor copies the cascade from app resources into a private file, because
 * the classifier loads from a path. processFrame wraps the grey bytes in a Mat, scales large
 * frames toward 640x480 and rotates them by the rotation code. It then detects faces, updates the
 * overlay, and decrements the overlay countdown while the overlay counter is above 3. When the
 * countdown drops below zero, it sets mbExit and asks the camera source for the picture on the UI
 * thread.
 */
package com.callenex.icarsdk.newCapture.faceDetection.base;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.base.IcarImageProcess_Base;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class IcarImageProcess_Face extends IcarImageProcess_Base
{
    private static final String    TAG                 = "IcarImageProcess_Face";
    private GraphicOverlay_Face mOverlay;
    private IcarCaptureActivity_Face mActivity;

    private CascadeClassifier mJavaDetector;
    private File mCascadeFile;

    /**
     * Smallest face the detector accepts, as a fraction of frame height; it is turned into pixels
     * once and kept in mAbsoluteFaceSize.
     */
    private float              mRelativeFaceSize   = 0.30f;
    private int                mAbsoluteFaceSize   = 0;

    /**
     * Once true, frames are ignored. It is set here when the countdown ends and by the activity's
     * manual capture.
     */
    public boolean mbExit = false;

    private Vibrator vibrator;
    public boolean enableVibrator = false;

    static
    {
        // Initializes the OpenCV libraries once per class; a failure is only logged.
        if (!OpenCVLoader.initDebug()) {
            Log.i("OpenCV_Test", "OpenCV Error!");
        } else {
            Log.i("OpenCV_Test", "OpenCV loaded successfully");
        }
    }

    IcarImageProcess_Face(GraphicOverlay_Face graphicOverlay, IcarCaptureActivity_Face activity)
    {
        super(graphicOverlay, activity);

        mOverlay = graphicOverlay;
        mActivity = activity;

        vibrator = (Vibrator) activity.getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);

        try
        {
            // load cascade file from application resources
            InputStream is = activity.getResources().openRawResource(R.raw.lbpcascade_frontalface);

            // The classifier reads from a file path, so the raw resource is copied into a private
            // app directory first.
            File cascadeDir = activity.getDir("cascade", Context.MODE_PRIVATE);
            mCascadeFile = new File(cascadeDir, "lbpcascade_frontalface.xml");
            FileOutputStream os = new FileOutputStream(mCascadeFile);

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();

            mJavaDetector = new CascadeClassifier(mCascadeFile.getAbsolutePath());
            // An empty classifier is replaced by null. With no detector, processFrame finds no
            // faces and the overlay keeps asking the user to place the face.
            if (mJavaDetector.empty())
            {
                Log.e(TAG, "Failed to load cascade classifier");
                mJavaDetector = null;
            }
            else
                Log.i(TAG, "Loaded cascade classifier from " + mCascadeFile.getAbsolutePath());

            cascadeDir.delete();

        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.e(TAG, "Failed to load cascade. Exception thrown: " + e);
        }
    }

    @Override
    public void processFrame(byte[] data, int width, int height, int rotation)
    {
        super.processFrame(data, width, height, rotation);

        if(!mbExit)
        {
            Mat mat = null;

            int originalWidth = width;
            int originalHeight = height;

            //Resize Image
            if((width * height) > (640*480))
            {
                float percent = 1f;
                if(width > 640)
                {
                    percent = (float)640 / (float)width;
                }
                else if(height > 480)
                {
                    percent = (float)480 / (float)height;
                }
                width = (int)(width * percent);
                height = (int)(height * percent);
                mat = new Mat();
                // The buffer is read as one 8-bit channel of originalWidth x originalHeight, so
                // only its leading width*height bytes are used.
                Mat img = new Mat(originalHeight, originalWidth, CvType.CV_8UC1);

                img.put(0, 0, data);
                Size size = new Size(width, height);//the dst image size,e.g.100x100
                Imgproc.resize(img, mat, size);//resize image
                img.release();
            }
            else
            {
                mat = new Mat(height, width, CvType.CV_8UC1);
                mat.put(0, 0, data);
            }

            Mat finalMat = new Mat();

            // Code 1 transposes then mirrors horizontally, 2 flips both axes, and 3 transposes
            // then flips twice. Any other value keeps the frame as it is. After code 1 or 3 the
            // frame's width and height are swapped.
            if (rotation == 1) {
                Mat mat2 = mat.t();
                Core.flip(mat2, finalMat, 1); //Horizontal
                mat.release();
                mat2.release();
                mat = null;
            }
            else if (rotation == 2) {
                Core.flip(mat, finalMat, -1);
                mat.release();
                mat = null;
            }
            else if (rotation == 3) //270 Grados
            {
                Mat mat2 = mat.t();
                Mat mat3 = new Mat();
                Core.flip(mat2, mat3, -1);
                Core.flip(mat3, finalMat, 1); //Horizontal
                mat.release();
                mat2.release();
                mat3.release();
                mat = null;
            }
            else
            {
                //No Rotate
                finalMat = mat;
            }

            MatOfRect faces = new MatOfRect();

            // Computed from the first frame's scaled height and kept for all later frames. For
            // example, a 360-pixel height gives round(108) = 108 pixels.
            if (mAbsoluteFaceSize == 0)
            {
                mAbsoluteFaceSize = Math.round(height * mRelativeFaceSize);
            }
            if (mJavaDetector != null)
                mJavaDetector.detectMultiScale(finalMat, faces, 1.1, 2, 2 ,new Size(mAbsoluteFaceSize, mAbsoluteFaceSize), new Size());

            Rect[] facesArray = faces.toArray();

            if(facesArray.length == 0)
            {
                mOverlay.setNullFaceDetected();
            }
            else
            {
                Log.v("HOLA","Rect[0] =" + facesArray[0]);
                // Only the first face is used. Its x and width are divided by the pre-rotation
                // height, and its y and height by the pre-rotation width. These are the frame's
                // column and row counts after rotation code 1 or 3. For example, x 120 in a
                // 360-high frame gives 0.333.
                float x = ((float)facesArray[0].x / (float) height);
                float y = ((float)facesArray[0].y / (float) width);
                float w = ((float)facesArray[0].width / (float) height);
                float h = ((float)facesArray[0].height / (float) width);
                Log.v("HOLA","X=" + x + " Y=" + y + " W=" + w + " H=" + h);

                mOverlay.setFaceDetected(x, y, w, h);
            }

            if (mat != null)
                mat.release();

            finalMat.release();

            // The countdown only runs after the overlay has counted four consecutive good draws.
            // deltaTime from the base class is treated as milliseconds.
            if(mOverlay.isInsideCounter > 3)
                mOverlay.secondsToTakePhoto -= (deltaTime / 1000.0f);

            // Capture fires when the countdown goes below zero. mbExit is set first so later
            // frames skip processing and no second picture is requested. takePicture is posted to
            // the UI thread.
            if(mOverlay.secondsToTakePhoto < 0)
            {
                mbExit = true;
                if(enableVibrator)
                    vibrator.vibrate(500);

                //Capture Image
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        mCameraSource.takePicture();
                    }
                });

            }
        }
    }

}
