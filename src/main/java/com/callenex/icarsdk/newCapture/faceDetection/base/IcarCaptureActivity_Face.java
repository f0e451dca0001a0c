/*
 * Hosts the face-capture screen: it reads the capture configuration from the launching intent,
 * connects the face overlay and frame processor to the camera source, and returns a result to the
 * caller. A picture is requested either by the frame processor when its countdown ends or by
 * manualCapture. Both set the processor's mbExit flag, so only one request is made.
 * onPictureDidComplete keeps the bytes, shows a progress dialog and runs ProcessingCapture, which
 * crops and stores the image off the UI thread through saveCapturedImage. The activity then
 * finishes with RESULT_OK, with 101 after an out-of-memory error, or with 102 after a storage
 * error.
 */
package com.callenex.icarsdk.newCapture.faceDetection.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;
import com.callenex.icarsdk.newCapture.base.IcarCaptureActivity_Base;
import com.callenex.icarsdk.newCapture.help.IcarCaptureActivity_HelpFace;
import com.callenex.icarsdk.utils.IcarSDK_Utils;

import java.io.IOException;

public class IcarCaptureActivity_Face extends IcarCaptureActivity_Base
{
    /**
     * Sent back as the CapturedImage_Base64 extra on success; the result carries this name, not
     * the image data.
     */
    public final String PATH_SAVE_IMAGE = "IcarCapture_FinalImageBase64.txt";
    /**
     * Picture bytes from the camera, held only between onPictureDidComplete and the crop in
     * saveCapturedImage, then cleared to free memory.
     */
    byte[] imageData = null;

    //Dialog Progress (cuando se guarda la foto)
    ProgressDialog progressDialog = null;
    /**
     * Created once per activity. An AsyncTask can be executed only once, so the save path is
     * expected to run a single time.
     */
    ProcessingCapture processingTask = null;

    public IcarCapture_Configuration config;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        setContentView(R.layout.icar_activity_capture_face);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();


        Intent intent = getIntent();
        // The configuration must be present under ServerConfig, because the calls below
        // dereference it without a check.
        this.config = (IcarCapture_Configuration)intent.getSerializableExtra("ServerConfig");

        mGraphicOverlay = (GraphicOverlay_Face) findViewById(R.id.graphicOverlay);
        mGraphicOverlay.setConfiguration(this.config);
        IcarImageProcess_Face imageProcess = new IcarImageProcess_Face((GraphicOverlay_Face)mGraphicOverlay, this);
        mIcarImageProcess = imageProcess;

        imageProcess.enableVibrator = config.enableVibrationFaceDetection;

        LinearLayout linear_layout_botonera = (LinearLayout)findViewById(R.id.linear_layout_botonera);
        linear_layout_botonera.setBackgroundColor( config.customized_FaceDetection.color_Toolbar );
        linear_layout_botonera.setAlpha(config.customized_FaceDetection.alpha_Toolbar);

        LinearLayout linear_layout_top = (LinearLayout)findViewById(R.id.linear_layout_top);
        linear_layout_top.setBackgroundColor( config.customized_FaceDetection.color_Header );
        linear_layout_top.setAlpha(config.customized_FaceDetection.alpha_Header);

        final Button button = (Button) findViewById(R.id.BtnManualCapture);
        button.setTextColor(android.graphics.Color.WHITE);
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                manualCapture();
            }
        });

        ImageButton imageBtnManualCapture = (ImageButton) findViewById(R.id.imageBtnManualCapture);
        imageBtnManualCapture.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                manualCapture();
            }
        });

        //Show/Hide Button Manual
        if(this.config.faceWithManualButton)
        {
            button.setVisibility(View.VISIBLE);
            imageBtnManualCapture.setVisibility(View.VISIBLE);
        }
        else
        {
            button.setVisibility(View.INVISIBLE);
            imageBtnManualCapture.setVisibility(View.INVISIBLE);
        }

         //Saving progress Dialog
        progressDialog = new ProgressDialog(this);
        // The task is a static class, so it holds the activity through this field and calls back
        // into saveCapturedImage and stopDialog.
        processingTask = new ProcessingCapture();
        processingTask.icarCapture = this;

        //Button Help
        ImageButton btnHelp = (ImageButton)findViewById(R.id.button_open_help);
        btnHelp.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent i = new Intent(IcarCaptureActivity_Face.this, IcarCaptureActivity_HelpFace.class);
                i.putExtra("ServerConfig", config);
                startActivity(i);
            }
        });
        if (config.customized_FaceDetection.show_HelpButton == false)
            btnHelp.setVisibility(View.INVISIBLE);

        btnHelp.setVisibility(View.INVISIBLE);

        //Cancel Capture Sample
        Button button2 = (Button) findViewById(R.id.BtnCancel);
        button2.setTextColor(android.graphics.Color.WHITE);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelCapture();
            }
        });
        ImageButton imageBtnManualCapture2 = (ImageButton) findViewById(R.id.imageBtnCancel);
        imageBtnManualCapture2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                cancelCapture();
            }
        });
        // The base class creates the camera source only after the processor exists. It is then
        // handed to the processor so the processor can take the picture itself when its countdown
        // ends.
        super.onCreateCameraSource();

        mIcarImageProcess.setCameraSource(this.mCameraSource);
    }

     /**
      * Sets mbExit first so the frame processor stops analysing and cannot start a second picture.
      * A repeated tap does nothing while the flag is set.
      */
     void manualCapture()
     {
         IcarImageProcess_Face imageProcess = ((IcarImageProcess_Face) this.mIcarImageProcess);
         if(!imageProcess.mbExit)
         {
             imageProcess.mbExit = true;
             mCameraSource.takePicture();
         }
     }

    void cancelCapture(){
        super.onBackPressed();
    }

    @Override
    protected boolean onTap(float rawX, float rawY)
    {
        super.onTap(rawX, rawY);
        return true;
    }

    @Override
    public void onPictureDidComplete(byte[] bytes)
    {
        //Processing Image (Resize, Saving Bitmap)
        startDialog();
        imageData = bytes;
        processingTask.execute();
    }

    @Override
    public void onPictureDidCancel()
    {
    }

    public void startDialog()
    {
        if(!progressDialog.isShowing())
        {
            progressDialog.setMessage(getString(R.string.icar_sdk_saving_photo_capture));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Success path: closes the dialog and returns the launching intent itself as the result,
     * carrying the file-name extra and a resolution of -1.
     */
    public void stopDialog()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        Intent i = getIntent();
        i.putExtra("CapturedImage_Base64", PATH_SAVE_IMAGE);
        i.putExtra("CapturedImage_ImageResolution", -1);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Finishes with result code 101 after the crop ran out of memory; no image extras are added.
     */
    public void stopDialogWithOutOfMemoryError()
    {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent i = getIntent();
        setResult(101, i);
        finish();
    }


    /**
     * Finishes with result code 102 when storing the cropped image threw.
     */
    public void stopDialogWithIOError()
    {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Intent i = getIntent();
        setResult(102, i);
        finish();
    }

    static class ProcessingCapture extends AsyncTask<Void, Void, Boolean>
    {

        public IcarCaptureActivity_Face icarCapture = null;

        public ProcessingCapture()
        {
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            return icarCapture.saveCapturedImage();
        }

        @Override
        protected void onCancelled() {

        }

        protected void onDestroy() {

        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            if (result)
                icarCapture.stopDialog();
        }
    }


    /**
     * Crops a centred square from the picture, sized from the overlay template, then stores it
     * through IcarImage. With percentTemplate 0.8, the square side is 0.64 and its origin is 0.5 -
     * 0.32 = 0.18 on both axes, given as the fractions resizeByteArray_SelfieMode takes. Returns
     * true only when storing succeeded.
     */
    boolean saveCapturedImage()
    {
        Bitmap bitmapToSave = null;
        float x_postiion,y_position,square_size;
        {
            GraphicOverlay_Face graphicOverlay = ((GraphicOverlay_Face)this.mGraphicOverlay);

            float percentSquare = graphicOverlay.percentTemplate * 0.8f; //Square to crop the image
            x_postiion = 0.5f - (percentSquare * 0.5f);
            square_size = graphicOverlay.percentTemplate * 0.8f;
            y_position = 0.5f - (square_size  * 0.5f);
            try
            {
                bitmapToSave = IcarSDK_Utils.resizeByteArray_SelfieMode(this.imageData, this.config, x_postiion,y_position,percentSquare,square_size);
                // Drops the byte reference as soon as the bitmap exists, so the raw picture can be
                // freed before storing.
                this.imageData = null;
            }
            catch (OutOfMemoryError e)
            {
                Log.e("Exception", "OutOfMemoryError -->resizeBitmap");
                stopDialogWithOutOfMemoryError();
                return false;
            }
        this.imageData = null;
        }

        boolean ret = false;
        try
        {
            // The image type comes from the configuration. Any exception while storing, not only
            // IOException, leads to result code 102.
            IcarImage.setImage(getBaseContext(), bitmapToSave, this.config.typeCaptureImage);
            ret = true;
        }
        catch (IOException e)
        {
            Log.e("Exception", "IO ERROR -->saveBitmapOnFile");
            stopDialogWithIOError();
        } catch (Exception e) {
            Log.e("Exception", "Exception-->saveBitmapOnFile");
            stopDialogWithIOError();
        }

        return ret;
    }

}
