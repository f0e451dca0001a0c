package com.callenex.icarsdk.newCapture.captureDoc.autofoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenex.icarsdk.IcarSDK_Settings;
import com.callenex.icarsdk.R;
import com.callenex.icarsdk.idCloudConnection.IdCloud_LocalImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;
import com.callenex.icarsdk.newCapture.base.IcarCaptureActivity_Base;
import com.callenex.icarsdk.newCapture.help.IcarCaptureActivity_HelpDocCaptureDoc;
import com.callenex.icarsdk.payment.IcarSDK_Manager;
import com.callenex.icarsdk.utils.IcarSDK_Utils;
import com.callenex.icarsdk.utils.CalleNexDialog;

import java.io.IOException;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Providing AutoFoto functionality. Activity for tracking the Document position
 * on the image shown in the screen, and take a high quality picture of the
 * document.<br>
 * - In this type of capture, the flash button is available, and a fix shot
 * button to take a high quality picture whenever the user expects
 * 
 * @see IcarCaptureActivity_Base
 */

public class IcarCaptureActivity_CaptureDocAF extends IcarCaptureActivity_Base {

    /**
     * Custom button to activate/ Deactivate - off/on - the flash of the camera
     */
    public ImageButton button_flashOn;

    /**
     * Button that opens the help screen
     */
    public ImageButton btnOpenHelp;

    /**
     * Button for closing the help
     */
    public ImageButton btnCloseHelp;

    /**
     * Button used for manual capture of the image, if specified in
     * {@link #config}.
     */
    public ImageButton btnTakePicture;

    /**
     * Configuration of the capture, see{@link IcarCapture_Configuration}
     */
    public IcarCapture_Configuration config = null;

    /**
     * Toolbar layout containing the buttons
     */
    public FrameLayout layout_botonera;

    /**
     * Info message shown on top of the capture. Message is customizable in
     * {@link #config}
     */
    public TextView lblInfo;

    // Private Fields //

    /**
     * Flash mode Activated/Not activate for the camera
     */
    private boolean flashOn;

    /**
     * Boolean for locking capture process while it is running. Avoids multiple
     * image capture in a critical position of the device.</br>
     * ***!*** AutoFoto comprobation element
     */
    boolean isCapturing = false;

    /**
     * Waiting screen shown in while the image is being processed
     */
    CalleNexDialog dialog = null;

    /**
     * Asyn task launching the process and saving of the picture</br> Send
     * {@link #finishProcess()} or {@link #stopDialogWithIOError()} or
     * {@link #stopDialogWithOutOfMemoryError()}
     */
    ProcessingCapture processingTask = null;

    /**
     * (byte[]) Image obtained from the CameraSource
     * ({@link #onPictureDidComplete}
     */
    byte[] imageData = null;

    /**
     * Corners of the detected document on the picture, (-1, -1) when not set
     */
    Point[] corners = null;

    /**
     * True if the picture was accepted through the MRZ detection
     */
    boolean mrzDetected = false;

    /**
     * Vibrator used to signal an accepted capture
     */
    private Vibrator vibrator;

    /**
     * Variable containing the getter of local images set by the service
     */
    public IdCloud_LocalImages localImages = null;

    // VARIABLES ESTATICAS
    protected static final String PATH_SAVE_IMAGE = "IcarCapture_FinalImageBase64.txt";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icar_activity_capture_doc_af);

        // Removal of the ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Obtain the data from the JavaAPI
        Intent intent = getIntent();
        // config is dereferenced without a check below, so the launching intent has to carry a
        // "ServerConfig" extra.
        config = (IcarCapture_Configuration) intent
                .getSerializableExtra("ServerConfig");
        localImages = (IdCloud_LocalImages) intent
                .getSerializableExtra("LocalImages");

        boolean mostrarLogoIcar = IcarSDK_Manager.getInstance().showLogo(
                IcarSDK_Settings.getInstance().getIcarLicenseKey());

        // Dialog for the processing screen, and model for the asyn task
        dialog = new CalleNexDialog(this,
                config.customized_AutoFoto.color_BackgroundLayout,
                config.customized_AutoFoto.style_text_Toolbar,
                config.customized_AutoFoto.alpha_BackgroundLayout,
                mostrarLogoIcar);
        // Asyn task model for the image processing
        processingTask = new ProcessingCapture();
        processingTask.icarCapture = this;

        // Settings of the variables and images -> MRZ functonality
        corners = new Point[4];
        corners[0] = new Point(-1, -1);
        corners[1] = new Point(-1, -1);
        corners[2] = new Point(-1, -1);
        corners[3] = new Point(-1, -1);

        // Top text element
        lblInfo = (TextView) findViewById(R.id.icar_sdk_info);
        lblInfo.setText(config.customized_AutoFoto.text_Toolbar);
        lblInfo.setTextColor(Color.parseColor("#3399B5"));
        // -1 means no custom style or resource. The same sentinel is used for resource_btnHelp,
        // resource_btnCancel and resource_Template.
        if (config.customized_AutoFoto.style_text_Toolbar != -1) {
            lblInfo.setTextAppearance(getBaseContext(),
                    config.customized_AutoFoto.style_text_Toolbar);
        }

        // Tool bar properties
        layout_botonera = (FrameLayout) findViewById(R.id.layout_botonera);
        layout_botonera
                .setBackgroundColor(config.customized_AutoFoto.color_Toolbar);
        layout_botonera.setAlpha(config.customized_AutoFoto.alpha_Toolbar);

        // Flash button
        button_flashOn = (ImageButton) findViewById(R.id.button_flashOn);
        if (config.customized_AutoFoto.hide_FlashButton) {
            button_flashOn.setVisibility(View.INVISIBLE);
        }
        flashOn = false;
        Bitmap iconLight = BitmapFactory.decodeResource(getResources(),
                R.drawable.sdk_icon_flash_off);
        button_flashOn.setImageBitmap(iconLight);
        button_flashOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashOn = !flashOn;
                Bitmap iconLight;
                if (flashOn) {
                    iconLight = BitmapFactory.decodeResource(getResources(),
                            R.drawable.sdk_icon_flash_on);
                    // Torch mode keeps the light on continuously for the preview, not only when a
                    // picture is taken.
                    mCameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    iconLight = BitmapFactory.decodeResource(getResources(),
                            R.drawable.sdk_icon_flash_off);
                    mCameraSource.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                button_flashOn.setImageBitmap(iconLight);
            }
        });

        btnOpenHelp = (ImageButton) findViewById(R.id.button_open_help);
        if (config.customized_AutoFoto.resource_btnHelp != -1) {
            Bitmap iconHelp = BitmapFactory
                    .decodeResource(getResources(),
                            config.customized_AutoFoto.resource_btnHelp);
            btnOpenHelp.setImageBitmap(iconHelp);
        }
        btnOpenHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        IcarCaptureActivity_CaptureDocAF.this,
                        IcarCaptureActivity_HelpDocCaptureDoc.class);
                intent.putExtra("ServerConfig", config);
                startActivity(intent);
            }
        });
        if (!config.customized_AutoFoto.show_HelpButton) {
            btnOpenHelp.setVisibility(View.INVISIBLE);
        }


        if (!config.customized_AutoFoto.show_logoIcar) {
            ImageView logo = (ImageView) findViewById(R.id.logo_icar);
            logo.setVisibility(View.INVISIBLE);
        }

        // button Take Picture

        btnTakePicture = (ImageButton) findViewById(R.id.button_manual_capture);
        btnTakePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCapturing lets only one takePicture run at a time. It is cleared again by
                // RestartProcess after its delay, or by the finishing methods.
                if (!IcarCaptureActivity_CaptureDocAF.this.isCapturing) {
                    IcarCaptureActivity_CaptureDocAF.this.isCapturing = true;
                    mCameraSource.takePicture();

                }
            }
        });
        // IMPORTANTE PARA EL AUTOFOTO
        if(config.autofotoWithManualButton){
            btnTakePicture.setVisibility(View.VISIBLE);
        }else{
            btnTakePicture.setVisibility(View.INVISIBLE);
        }

        // button Cancel
        ImageButton button_cancel = (ImageButton) findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IcarCaptureActivity_CaptureDocAF.this.closeActivity();
            }
        });
        if (config.customized_AutoFoto.resource_btnCancel != -1) {
            Bitmap iconClose = BitmapFactory
                    .decodeResource(getResources(),
                            config.customized_AutoFoto.resource_btnCancel);
            button_cancel.setImageBitmap(iconClose);
        }

        // in this order
        mGraphicOverlay = (GraphicOverlay_CaptureDocAF) findViewById(R.id.graphicOverlay);
        final GraphicOverlay_CaptureDocAF overlay = (GraphicOverlay_CaptureDocAF) mGraphicOverlay;
        overlay.setConfiguration(config);
        IcarImageProcess_CaptureDocAF imageProcess = new IcarImageProcess_CaptureDocAF(overlay,
                this);
        mIcarImageProcess = imageProcess;
        imageProcess.enableVibrator = config.enableVibrationAutoFoto;

        super.onCreateCameraSource();
        mIcarImageProcess.setCameraSource(mCameraSource);

        vibrator = (Vibrator) getBaseContext().getSystemService(
                Context.VIBRATOR_SERVICE);

        // The template is hidden only when both a template resource and a delay are set (-1 means
        // unset). The Handler posts on the UI thread that runs onCreate.
        if (config.customized_AutoFoto.resource_Template != -1
                && config.customized_AutoFoto.time_ToDisappear_Template != -1) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    overlay.template = null;

                }
            }, (long) config.customized_AutoFoto.time_ToDisappear_Template);
        }
    }

    // ACTIVITY LIFE CYCLE

    @Override
    protected void onPause() {
        super.onPause();
        // The processing dialog is dismissed whenever the activity leaves the foreground.
        stopDialog();
    }

    // METHODS

    /**
     * Method for closing the activity
     */
    void closeActivity() {
        // This goes straight to the base back handling, so it closes the activity with no result
        // set here.
        super.onBackPressed();
    }

    // FUNCIONALIDADES INTRODUCIDAS

    /**
     * Override method for tapping the screen. Always consumes the tap
     */
    @Override
    protected boolean onTap(float rawX, float rawY) {
        // The base handling still runs, but the tap is always reported as consumed.
        super.onTap(rawX, rawY);
        return true;
    }

    /**
     * Shows the processing dialog and marks the overlay as finished
     */
    public void startDialog() {
        // Setting finish before show marks the overlay as done while the dialog covers the
        // capture. Nothing happens if the dialog is already showing.
        if (!dialog.dialog.isShowing()) {
            ((GraphicOverlay_CaptureDocAF) mGraphicOverlay).finish = true;
            dialog.dialog.show();
        }
    }

    /**
     * Dismisses the processing dialog if it is showing
     */
    public void stopDialog() {
        if (dialog != null && dialog.dialog != null
                && dialog.dialog.isShowing()) {
            // Clearing the reference means repeated calls, for example from onPause after a
            // finish, do nothing.
            dialog.dialog.dismiss();
            dialog.dialog = null;
        }
    }

    // CAMERA SOURCE CALLBACKS

    @Override
    public void onPictureDidComplete(byte[] data) {
        Log.d("AUTOFOTO","onPictureDidComplete");
        if (config.captureTestMode.enableTestMode
                && config.captureTestMode.forceCapturePicture) {
            captureTestMode();
        } else {

            mCameraSource.canChangeShutterSound(true, false);
            if (data != null) {
                IcarImageProcess_CaptureDocAF mIcarImageProcess = (IcarImageProcess_CaptureDocAF) this.mIcarImageProcess;
                GraphicOverlay_CaptureDocAF mGraphicOverlay = (GraphicOverlay_CaptureDocAF) this.mGraphicOverlay;

                // The camera bytes are wrapped as a 1 x N single-channel Mat, which is what
                // imdecode expects. Decoding, gray conversion and resizing all write into img0.
                Mat img = new Mat(1, data.length, CvType.CV_8UC1);
                img.put(0, 0, data);
                Mat img0 = new Mat();
                img0 = Imgcodecs.imdecode(img, Imgcodecs.IMREAD_COLOR);
                Imgproc.cvtColor(img0, img0, Imgproc.COLOR_BGR2GRAY);
                mIcarImageProcess.resizeImageForProcessing(img0, img0);

                Point[] hack = new Point[4];
                hack[0] = new Point(-1, -1);
                hack[1] = new Point(-1, -1);
                hack[2] = new Point(-1, -1);
                hack[3] = new Point(-1, -1);

                // launch MRZ process if screen indicates that there is MRZ
                if (mGraphicOverlay.success_mrz) {

                    // The flag is cleared before the check, so a retry has to be signalled by the
                    // overlay again instead of reusing this result.
                    mGraphicOverlay.setSuccessMRZ(false);

                    boolean condition = mIcarImageProcess.autoFotoMRZ(img0);
                    if (condition) {
                        // The MRZ quad is found on the resized gray image, so it is scaled back to
                        // picture pixels by the width ratio. For example, a 3264-wide picture
                        // processed at 816 columns gives 4, and (100, 50) becomes (400, 200). The
                        // y values use this same width ratio.
                        float factor1 = (float) mCameraSource.getPictureSize()
                                .getWidth() / (float) img0.cols();

                        hack[0].x = (int) (mIcarImageProcess.quadTopLeft[0] * factor1);
                        hack[0].y = (int) (mIcarImageProcess.quadTopLeft[1] * factor1);
                        hack[1].x = (int) (mIcarImageProcess.quadTopRight[0] * factor1);
                        hack[1].y = (int) (mIcarImageProcess.quadTopRight[1] * factor1);
                        hack[2].x = (int) (mIcarImageProcess.quadBottomRight[0] * factor1);
                        hack[2].y = (int) (mIcarImageProcess.quadBottomRight[1] * factor1);
                        hack[3].x = (int) (mIcarImageProcess.quadBottomLeft[0] * factor1);
                        hack[3].y = (int) (mIcarImageProcess.quadBottomLeft[1] * factor1);

                        // imageData and corners are only set once the check has passed.
                        // processAndSaveImage reads both of them.
                        corners = hack;
                        imageData = data;

                        mrzDetected = true;
                        startDialog();
                        if (config.enableVibrationAutoFoto)
                            vibrator.vibrate(500);

                        // The task is built once in onCreate, and an AsyncTask can be executed
                        // only once. After it runs, either finishProcess or one of the
                        // stopDialogWith... methods ends the activity.
                        processingTask.execute();
                    } else {
                        RestartProcess();
                    }
                } else {
                    // The autofoto flag is cleared before the check, so a retry has to be
                    // signalled again.
                    mGraphicOverlay.setSuccessAutofoto(false);
                    Log.d("AUTOFOTO","SECOND AUTOFOTO COMPROBATION");
                    // autofoto comprobation and crop
                    boolean condition = mIcarImageProcess.autoFoto(img0,
                            img0.rows(), img0.cols(),
                            mIcarImageProcess.docWidth, 0.65f,mIcarImageProcess._posY);
                    if (condition) {
                        Log.d("AUTOFOTO","SECOND AUTOFOTO CORRECT");
                        Rect rect1 = mIcarImageProcess
                                .autoFoto_getTargetQuadrangleOnPicture(
                                        mCameraSource.getPreviewSize()
                                                .getWidth(),
                                        mCameraSource.getPreviewSize()
                                                .getHeight(),

                                        mCameraSource.getPictureSize()
                                                .getWidth(),
                                        mCameraSource.getPictureSize()
                                                .getHeight(),

                                        mIcarImageProcess.docWidth, 0.65f,mIcarImageProcess._posY);
                        // Corners are stored clockwise from top-left (top-left, top-right,
                        // bottom-right, bottom-left), the same order as the MRZ branch.
                        hack[0].x = rect1.left;
                        hack[0].y = rect1.top;
                        hack[1].x = rect1.right;
                        hack[1].y = rect1.top;
                        hack[2].x = rect1.right;
                        hack[2].y = rect1.bottom;
                        hack[3].x = rect1.left;
                        hack[3].y = rect1.bottom;

                        corners = hack;
                        imageData = data;
                        mrzDetected = false;
                        startDialog();
                        if (config.enableVibrationAutoFoto)
                            vibrator.vibrate(500);

                        processingTask.execute();
                    } else {
                        Log.d("AUTOFOTO","SECOND AUTOFOTO NOT CORRECT");
                        RestartProcess();
                        mCameraSource.nTryAutofocus = 0;
                    }
                }
            } else {
                // A picture callback with no data is treated like a failed check.
                RestartProcess();
            }
        }
    }

    @Override
    public void onPictureDidCancel() {
        // In test mode with forced capture, a cancelled picture still goes through
        // captureTestMode.
        if (config.captureTestMode.enableTestMode
                && config.captureTestMode.forceCapturePicture) {
            captureTestMode();
        } else {
            RestartProcess();
        }
    }

    /**
     * Method to restart the process so the user can take the picture again
     */
    private void RestartProcess() {
        GraphicOverlay_CaptureDocAF overlay = (GraphicOverlay_CaptureDocAF) mGraphicOverlay;
        overlay.msg_processingImage = getResources().getString(
                R.string.icar_sdk_retry);
        overlay.notAcquaried = true;
        overlay.success_autofoto = true;
        overlay.stayStill = true;
        overlay.postInvalidate();

        // For 1500 ms the retry message stays visible and isCapturing stays true, so the manual
        // button is ignored. After that the lock, corners, MRZ flag, image process and overlay are
        // all reset.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isCapturing = false;
                corners[0] = new Point(-1, -1);
                corners[1] = new Point(-1, -1);
                corners[2] = new Point(-1, -1);
                corners[3] = new Point(-1, -1);
                mrzDetected = false;
                // and overlay params
                IcarImageProcess_CaptureDocAF mIcarImageProcess = (IcarImageProcess_CaptureDocAF) IcarCaptureActivity_CaptureDocAF.this.mIcarImageProcess;
                mIcarImageProcess.InitIcarImageProcess();
                GraphicOverlay_CaptureDocAF overlay = (GraphicOverlay_CaptureDocAF) mGraphicOverlay;
                overlay.Restart();
                overlay.notAcquaried = false;
                overlay.msg_processingImage = getResources().getString(
                        R.string.icar_sdk_stay_still);
            }
        }, 1500);
    }

    // PROCESS

    /**
     * Finish the process and send the picture to the JavaAPI.
     */
    public void finishProcess() {
        stopDialog();
        Intent intent = getIntent(); // gets the previously created intent
        // The extra carries the file name of the saved Base64 image, not the image itself. The
        // resolution is always -1 here.
        intent.putExtra("CapturedImage_Base64", PATH_SAVE_IMAGE);
        intent.putExtra("CapturedImage_ImageResolution", -1);
        isCapturing = false;
        setResult(RESULT_OK, intent);// RESULT OK = -1
        finish();
    }

    /**
     * Stops the dialog, setting the result code for an out of memory error
     */
    public void stopDialogWithOutOfMemoryError() {
        stopDialog();
        Intent intent = getIntent(); // gets the previously created intent
        isCapturing = false;
        // 101 tells the caller the picture could not be resized for lack of memory.
        setResult(101, intent);
        finish();
    }

    /**
     * Stops the dialog, setting the result code for an IO error
     */
    public void stopDialogWithIOError() {
        stopDialog();
        Intent intent = getIntent(); // gets the previously created intent
        isCapturing = false;
        // 102 tells the caller the picture could not be saved.
        setResult(102, intent);
        finish();
    }

    /**
     * Rotates the bitmap as specified in angle
     * 
     * @param source
     * @param angle
     * @return
     */
    public Bitmap RotateBitmap(Bitmap source, float angle) {
        // The result has the rotated dimensions. For example, a 640 x 480 source with angle 90
        // returns 480 x 640, with filtering on.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                source.getHeight(), matrix, true);
    }

    /**
     * Process of the taken picture. Resizes it, scales the crop corners and
     * saves the image
     * 
     * @return True if operation is a success. False <
     *         {@link #stopDialogWithOutOfMemoryError} and
     *         {@link #stopDialogWithIOError} in other case
     */
    boolean processAndSaveImage() {
        Point[] hack = new Point[4];
        hack[0] = new Point(-1, -1);
        hack[1] = new Point(-1, -1);
        hack[2] = new Point(-1, -1);
        hack[3] = new Point(-1, -1);
        Bitmap bitmap = null;

        try {
            // The corners are rescaled only if at least one coordinate differs from the (-1, -1)
            // sentinel. Otherwise hack keeps four (-1, -1) points, and that is what
            // IcarImage.setImage receives.
            bitmap = IcarSDK_Utils.resizeByteArray(imageData, config);
            if (corners[0].x != -1 || corners[0].y != -1 || corners[1].x != -1
                    || corners[1].y != -1 || corners[2].x != -1
                    || corners[2].y != -1 || corners[3].x != -1
                    || corners[3].y != -1) {

                hack = IcarSDK_Utils.resizeCroppingCoordinates(imageData,
                        corners, config);
            }
            // The large picture buffer and the corners are released before the bitmap is saved.
            imageData = null;
            corners = null;

        } catch (OutOfMemoryError e) {
            Log.e("Exception", "OutOfMemoryError -->" + "resizeBitmap");
            stopDialogWithOutOfMemoryError();
            return false;
        }
        imageData = null;
        corners = null;
        try {
            IcarImage.setImage(
                    getBaseContext(),
                    bitmap,
                    config.typeCaptureImage,
                    hack,
                    mrzDetected,
                    true,
                    config.getDocumentType());
        } catch (IOException e) {
            Log.e("Exception", "IO ERROR" + " --> " + "saveBitmapOnFile");
            stopDialogWithIOError();
            return false;
        } catch (Exception e) {
            Log.e("Exception", "Exception" + " --> " + "saveBitmapOnFile");
            stopDialogWithIOError();
            return false;
        }


        // The bitmap is recycled only after setImage has returned without an exception.
        bitmap.recycle();
        mrzDetected = false;
        try {
            // This runs on the AsyncTask's background thread. It holds the processing dialog on
            // screen for three more seconds before onPostExecute calls finishProcess. An interrupt
            // ends the wait early but still returns true.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    // ASYNTASK

    /**
     * Process the image Save it in the desired location screen image
     * (persistent) Finishes the process.(Saving data in the JSON)
     * 
     */
    static class ProcessingCapture extends AsyncTask<Void, Void, Boolean> {
        /**
         * This must be set before execute, because doInBackground and onPostExecute call back
         * through it.
         */
        public IcarCaptureActivity_CaptureDocAF icarCapture;

        public ProcessingCapture() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return icarCapture.processAndSaveImage();
        }

        protected void onDestroy() {
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // On failure nothing is done here, because processAndSaveImage has already set the
            // error result and finished the activity.
            if (success) {
                icarCapture.finishProcess();
            }
        }

        @Override
        protected void onCancelled() {

        }
    }
}
