/*
 * Runs the document capture screen: it reads the configuration from the "ServerConfig" extra, sets
 * up the toolbar, hint label, help, shutter and cancel buttons, and wires the overlay and frame
 * processor to the camera source that the base class creates. Pressing the shutter hides the guide
 * and calls takePicture. The base callbacks then either start the background ProcessingCapture
 * task, which resizes and stores the picture through IcarImage and finishes with RESULT_OK, or
 * reset isCapturing. While isCapturing is true, further shots and cancel presses are ignored.
 * Failures finish with result 101 (out of memory) or 102 (storage error).
 */
package com.callenex.icarsdk.newCapture.captureDoc.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;
import com.callenex.icarsdk.newCapture.base.IcarCaptureActivity_Base;
import com.callenex.icarsdk.newCapture.help.IcarCaptureActivity_HelpDocCaptureDoc;
import com.callenex.icarsdk.utils.IcarSDK_Utils;

import java.io.IOException;

import org.opencv.android.OpenCVLoader;

public class IcarCaptureActivity_CaptureDoc extends IcarCaptureActivity_Base {

    //opencv static things
    static {
        // OpenCV is initialised once, when the class loads; a failure is only logged and the
        // activity still starts.
        if (!OpenCVLoader.initDebug()) {
            Log.i("OpenCV_Test", "OpenCV Error!");
        } else {
            Log.i("OpenCV_Test", "OpenCV loaded successfully");
        }
    }

    public IcarCapture_Configuration config;

    /**
     * The result intent carries this name, not image bytes, under the "CapturedImage_Base64"
     * extra.
     */
    protected final static String PATH_SAVE_IMAGE = "IcarCapture_FinalImageBase64.txt";

    public ImageButton btnOpenHelp, btnCloseHelp;
    public ImageButton btnTakePicture;

    public Button btnCancel;

    public LinearLayout linear_layout_botonera;

    public TextView lblDocInsideBox;

    /**
     * Set to true on a shutter press and back to false on cancel, on null picture data or on
     * finishing. It blocks a second takePicture and also blocks cancelCapture.
     */
    boolean isCapturing = false;

    ProgressDialog progressDialog = null;
    /**
     * An AsyncTask instance can execute only once. Every run here ends by finishing the activity,
     * so a single instance is enough.
     */
    ProcessingCapture processingCapture = null;
    /**
     * Hands the camera bytes from onPictureDidComplete to the worker thread; it is nulled after
     * resizing.
     */
    byte[] imageData = null;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.icar_activity_capture_doc);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        Intent intent = getIntent();
        // Every later step dereferences config, so the launching intent must supply this extra.
        config = (IcarCapture_Configuration) intent.getSerializableExtra("ServerConfig");


        progressDialog = new ProgressDialog(this);
        processingCapture = new ProcessingCapture();
        // The task is a static nested class, so it reaches the activity only through this explicit
        // field.
        processingCapture.icarCapture = this;

        //codigo para mostrar la botonera.
        linear_layout_botonera = (LinearLayout) findViewById(R.id.linear_layout_botonera);
        linear_layout_botonera.setBackgroundColor(config.customized_CaptureDoc.color_Toolbar);
        linear_layout_botonera.setAlpha(config.customized_CaptureDoc.alpha_Toolbar);


        //IMPORTANT. set the doc inside square text
        lblDocInsideBox = (TextView)findViewById(R.id.info_doc_inside_box);
        lblDocInsideBox.setText(config.customized_CaptureDoc.text_Center);
        lblDocInsideBox.setTextColor(Color.WHITE);
        lblDocInsideBox.setBackgroundColor(Color.argb(100, 0, 0, 0));


        //BOTON PARA ABRIR LAS INSTRUCCIONES
        btnOpenHelp = (ImageButton) findViewById(R.id.button_open_help);
        btnOpenHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IcarCaptureActivity_CaptureDoc.this, IcarCaptureActivity_HelpDocCaptureDoc.class);
                intent.putExtra("ServerConfig", config);
                startActivity(intent);
            }
        });

        if (config.customized_CaptureDoc.show_HelpButton == false){
            // INVISIBLE hides the button but keeps its space in the layout.
            btnOpenHelp.setVisibility(View.INVISIBLE);
        }


        //BOTON PARA TOMAR LA FOTOGRAFIA.
        btnTakePicture = (ImageButton) findViewById(R.id.button_manual_capture);
        btnTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCapturing == false){
                    lblDocInsideBox.setVisibility(View.INVISIBLE);
                    GraphicOverlay_CaptureDoc go = (GraphicOverlay_CaptureDoc) mGraphicOverlay;
                    go.paintRectangle = false;
                    go.invalidate();

                    isCapturing = true;
                    // Control returns later through onPictureDidComplete or onPictureDidCancel.
                    mCameraSource.takePicture();
                }
            }
        });


        btnCancel = (Button)findViewById(R.id.button_cancel);
        btnCancel.setTextColor(Color.WHITE);


        //codigo para el boton de cancelar la captura.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCapture();
            }
        });

        ImageButton ibtn = (ImageButton)findViewById(R.id.imageBtnCancel);
        ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCapture();
            }
        });


        final GraphicOverlay_CaptureDoc overlay = (GraphicOverlay_CaptureDoc) findViewById(R.id.graphicOverlay);
        // The processor is built before the camera source exists. It receives mCameraSource only
        // after super.onCreateCameraSource below has created it, so this order must be kept.
        mIcarImageProcess = new IcarImageProcess_CaptureDoc(overlay, this);

        mGraphicOverlay = overlay;
        // The overlay needs the configuration before it first draws, because onDraw reads it.
        mGraphicOverlay.setConfiguration(config);

        super.onCreateCameraSource();


        mIcarImageProcess.setCameraSource(mCameraSource);


        // -1 disables the timer; otherwise the value is a delay in milliseconds.
        if (config.customized_CaptureDoc.time_ToDisappear_Background != -1){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lblDocInsideBox.setVisibility(View.INVISIBLE);
                    GraphicOverlay_CaptureDoc go = (GraphicOverlay_CaptureDoc) mGraphicOverlay;
                    go.paintRectangle = false;
                    go.invalidate();
                }
            }, config.customized_CaptureDoc.time_ToDisappear_Background);
        }

        if (config.customized_CaptureDoc.resource_Template != -1 && config.customized_CaptureDoc.time_ToDisappear_Template != -1){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // No invalidate here. The template vanishes on the next redraw, which
                    // IcarImageProcess_CaptureDoc triggers every 11 preview frames.
                    overlay.template = null;
                }
            }, (long) config.customized_CaptureDoc.time_ToDisappear_Template);
        }



    }

    void cancelCapture()
    {
        // During a capture, back and cancel presses do nothing, so the save cannot be left half
        // done.
        if (isCapturing==false) {
            super.onBackPressed();
        }
    }


    @Override
    public void onPictureDidComplete(byte[] data) {
        // In test mode with forced capture, both camera callbacks hand off to the base's
        // captureTestMode and ignore the data.
        if (config.captureTestMode.enableTestMode && config.captureTestMode.forceCapturePicture){
            captureTestMode();
        }else{
            if (data != null){
                //data procesar

                imageData = data;

                startDialog();
                processingCapture.execute();

            }else{
                // Resets the flag so the shutter works again; the guide stays hidden.
                isCapturing = false;
            }
        }
    }

    @Override
    public void onPictureDidCancel(){
        if (config.captureTestMode.enableTestMode && config.captureTestMode.forceCapturePicture) {
            captureTestMode();
        }else{
            isCapturing = false;
            Toast.makeText(getBaseContext(),"Acquistion canceled. Try again.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected boolean onTap(float rawX, float rawY) {
        super.onTap(rawX, rawY);

        // A tap clears the band and the template together. The method returns true whether or not
        // this setting is on.
        if (config.customized_CaptureDoc.disappear_With_Tap){
            lblDocInsideBox.setVisibility(View.INVISIBLE);

            GraphicOverlay_CaptureDoc go = (GraphicOverlay_CaptureDoc) mGraphicOverlay;
            go.paintRectangle = false;
            go.template = null;
            go.invalidate();
        }


        return true;
    }





    /*
     * DIALOGO DE ESPERA
     */
    public void startDialog() {
        // The check stops a second call from re-showing the dialog. Making it non-cancelable keeps
        // back from dismissing it while saving.
        if (!progressDialog.isShowing())
        {
            progressDialog.setMessage(getString(R.string.icar_sdk_saving_photo_capture));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public void stopDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Intent intent = getIntent();
        // The launching intent itself is returned, with the result extras added; a resolution of
        // -1 is passed as is.
        intent.putExtra("CapturedImage_Base64",PATH_SAVE_IMAGE);
        intent.putExtra("CapturedImage_ImageResolution",-1);

        isCapturing = false;
        setResult(RESULT_OK, intent);
        finish();
    }

    public void stopDialogWithOutOfMemoryError() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Intent intent = getIntent();
        isCapturing = false;
        // Result code 101 tells the caller that resizing ran out of memory.
        setResult(101, intent);
        finish();
    }

    public void stopDialogWithIOError() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Intent intent = getIntent();
        isCapturing = false;
        // Result code 102 covers both I/O failures and any other exception from storing the image.
        setResult(102, intent);
        finish();
    }


    public Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // With filtering on, createBitmap returns a new bitmap sized to the rotated bounds; an
        // angle of 90 swaps width and height.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Runs on the AsyncTask worker thread. It returns false only after it has already finished the
     * activity with an error code, so onPostExecute has nothing left to do in that case.
     */
    boolean saveCapturedImage(){
        Bitmap bitmap = null;

        try{
            bitmap = IcarSDK_Utils.resizeByteArray(imageData, config);
            // Dropping the reference lets the raw camera bytes be collected while the bitmap is
            // being stored.
            imageData = null;
        }
        catch(java.lang.OutOfMemoryError e){
            Log.e("Exception", "OutOfMemoryError -->resizeBitmap");
            stopDialogWithOutOfMemoryError();
            return false;
        }

        imageData = null;


        try{
            Point[] iris = new Point[4];
            iris[0] = new Point(-1,-1);
            iris[1] = new Point(-1,-1);
            iris[2] = new Point(-1,-1);
            iris[3] = new Point(-1,-1);
            IcarImage.setImage(getBaseContext(), bitmap, config.typeCaptureImage, iris, true, true);
        }
        catch(IOException e){
            Log.e("Exception", "IO ERROR -->saveBitmapOnFile");
            stopDialogWithIOError();
            return false;
        }
        catch (Exception e){
            Log.e("Exception", "Exception-->saveBitmapOnFile");
            stopDialogWithIOError();
            return false;
        }

        // The bitmap is not used after setImage returns, so its pixel memory is released here.
        bitmap.recycle();

        return true;
    }

    static class ProcessingCapture extends AsyncTask<Void, Void, Boolean> {
        public IcarCaptureActivity_CaptureDoc icarCapture;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return icarCapture.saveCapturedImage();
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Boolean status) {
            // Only success calls stopDialog; failure paths finished the activity inside
            // saveCapturedImage.
            if (status){
                icarCapture.stopDialog();
            }
        }

        protected void onDestroy() {

        }
    }


}
