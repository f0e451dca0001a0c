package com.callenex.icarsdk.newCapture.mrz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.base.IcarCaptureActivity_Base;
import com.callenex.icarsdk.payment.IcarPayment_Manager;
import com.callenex.icarsdk.payment.IcarSDK_Manager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Activity for the mrz capture.
 * This class start the image capture to document mrz recognition and retrieve the result.
 * Receive a IcarCapture_Configuration to customize the camera view and must have a IcarParsedMRZ 
 * to store result. Return a IcarParsedMRZ object with mrz results.
 **/
public class IcarCaptureActivity_Mrz extends IcarCaptureActivity_Base {

    /**
     * One static single-thread scheduler is shared by every instance of this activity and delays
     * finishWithResult.
     */
    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    public IcarCapture_Configuration mIcarCaptureConfig = null;
    public IcarCapture_Configuration config;
    public IcarParsedMRZ icarParsedMRZ = null;

    // TextView that indicates the result of capture process
    TextView searchingText;

    public final String PREFS_NAME = "Icar_SDK_MyPrefsFile_MRZ";

    private Handler mHandler;
    /**
     * Interval between frames of the searching-dots animation.
     */
    private int mInterval = 1000; // ms
    private LinearLayout linear_layout_botonera;

    /**
     * Called when the activity is first created.
     * Create the UI view, start camera source. Receive the IcarCapture_Configuration
     * to customize the view and parameters. Receive IcarParsedMRZ object to store results.
     *
     * @param icicle If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently supplied
     *               in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.icar_activity_capture_mrz);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        mHandler = new Handler();

        // Get the textview from layout
        searchingText = (TextView)findViewById(R.id.icar_sdk_searching);
        searchingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        searchingText.setTextColor(Color.WHITE);

        // This custom button is added over the CameraSource preview
        // Cancel the MRZ capture
        Button button = (Button)findViewById(R.id.button_cancel);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelCapture();
            }
        });

        // This custom button is added over the CameraSource preview
        // Cancel the MRZ capture
        ImageButton imgButton = (ImageButton)findViewById(R.id.imageBtnCancel);
        imgButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelCapture();

            }
        });

        // Get the IcarCapture_Configuration object
        Intent intent = getIntent();
        // The caller must supply both extras. icarParsedMRZ is also handed back in the result
        // intent.
        mIcarCaptureConfig = (IcarCapture_Configuration) intent.getSerializableExtra("ServerConfig");
        icarParsedMRZ = (IcarParsedMRZ) intent.getSerializableExtra("IcarParsedMRZ");

        // Customize the layout
        linear_layout_botonera = (LinearLayout) findViewById(R.id.linear_layout_botonera);
        linear_layout_botonera.setBackgroundColor(mIcarCaptureConfig.customized_MRZ.color_Toolbar);
        linear_layout_botonera.setAlpha(mIcarCaptureConfig.customized_MRZ.alpha_Toolbar);

        // Set the view overlay
        GraphicOverlay_Mrz egraphicOverlay = (GraphicOverlay_Mrz)findViewById(R.id.graphicOverlay);
        mGraphicOverlay = egraphicOverlay;
        // Customize the default settings of view
        egraphicOverlay.setConfiguration(mIcarCaptureConfig);

        // Start camera preview
        IcarImageProcessMrz mrzProcess = new IcarImageProcessMrz(egraphicOverlay, this);
        // If the processor fails to initialise, the activity returns result code 106 with the
        // IcarParsedMRZ as received, and no camera source is created.
        if (!mrzProcess.initIsOk) {
            intent.putExtra("IcarParsedMRZ", icarParsedMRZ);
            this.setResult(106, intent);
            finish();
        } else {
            mIcarImageProcess = mrzProcess;

            // Enable vibrator, according settings
            mrzProcess.enableVibrator = mIcarCaptureConfig.enableVibrationMRZ;

            // Overlay and processor get the same value; 40 is the one value that fits the
            // overlay's fixed 30% top strip.
            egraphicOverlay.HEIGHT_PERCENT_MRZ = 40;
            mrzProcess.HEIGHT_PERCENT_MRZ = 40;

            // The camera source has to exist before it is handed to the processor on the next
            // line.
            super.onCreateCameraSource();

            // Set the CameraSource in ImageProcess
            mIcarImageProcess.setCameraSource(mCameraSource);

            egraphicOverlay.powered = BitmapFactory.decodeResource(this.getResources(), R.drawable.sdk_icar_is_now_mitek_horizontal);
            egraphicOverlay.webIcar = BitmapFactory.decodeResource(this.getResources(), R.drawable.web);
            egraphicOverlay.docSample = BitmapFactory.decodeResource(this.getResources(), R.drawable.android_mrz_sample);


            mPreview.getWidth();



            searchingText.setText(R.string.icar_sdk_searching_mrz);
            startAnimation();

            // Decide whether the MRZ sample is shown, counting the remaining times in the shared preferences
            boolean useHelpView = false;
            // -1 shows the sample on every launch. A positive N shows it on the next N launches,
            // counted in SharedPreferences; for example, 3 stores 2, then 1, then 0. Zero or other
            // negatives never show it.
            if (mIcarCaptureConfig.mrzNumHelpView == -1) {
                useHelpView = true;

            } else if (mIcarCaptureConfig.mrzNumHelpView > 0) {

                // Restore preferences
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                String restoredText = settings.getString("mrzNumHelpView", "");
                // Once a count is stored, later changes to mrzNumHelpView are ignored for this
                // preferences file.
                if (restoredText.equals("")) { // is not in sharedpreferences .. is necessary insert
                    useHelpView = true;

                    SharedPreferences.Editor editor = settings.edit();
                    if (useHelpView) {
                        editor.putString("mrzNumHelpView", mIcarCaptureConfig.mrzNumHelpView-1 + "");
                        // Commit the edits!
                        editor.commit();
                    }

                } else {

                    int counterShowHelpView = 0;
                    try {
                        // An unparseable stored value leaves the count at 0, so the sample is not
                        // shown.
                        counterShowHelpView = Integer.parseInt(restoredText.toString());
                    } catch (NumberFormatException nfe) {
                        System.out.println("Could not parse " + nfe);
                    }

                    if (counterShowHelpView > 0 ) {
                        counterShowHelpView--;
                        useHelpView = true;

                        SharedPreferences.Editor editor = settings.edit();
                        if (useHelpView) {
                            editor.putString("mrzNumHelpView", counterShowHelpView + "");
                            // Commit the edits!
                            editor.commit();
                        }
                    }
                }
            }

            // The sample is hidden after mrzTimerHelpView seconds, for example 2.5 gives 2500 ms.
            // A tap hides it sooner through onTap.
            if (useHelpView) {
                Handler handlerMrz = new Handler();
                handlerMrz.postDelayed(new Runnable() {
                    public void run() {
                        GraphicOverlay_Mrz graphicOverlay =  (GraphicOverlay_Mrz) mGraphicOverlay;
                        if (graphicOverlay != null) {
                            graphicOverlay.drawDocSample = false;
                            graphicOverlay.invalidate();
                        }

                    }
                }, (int)(mIcarCaptureConfig.mrzTimerHelpView * 1000));
            } else {
                if (egraphicOverlay != null)
                    egraphicOverlay.drawDocSample = false;
            }

        }
    }

    /**
     * Cancel and finish the mrz capture process.
     */
    void cancelCapture() {
        // Cancel the MRZ capture process and return CANCEL action
        super.onBackPressed();
    }

    /**
     * Called after onCreate. Clears the MRZ line marks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GraphicOverlay_Mrz _graphicOverlay = (GraphicOverlay_Mrz) mGraphicOverlay;
        // On every resume, negative positions hide all three line marks.
        _graphicOverlay.setPosLine(-1f,  -1f, -1f, 0);

    }

    @Override
    public void onPictureDidComplete(byte[] data) {
    }

    /**
     * Stops the searching animation when the activity is "paused"
     */
    @Override
    protected void onPause() {
        super.onPause();

        stopAnimation();

    }

    @Override
    public void onPictureDidCancel() {

    }

    int dotIndex = 0;
    /**
     * Each run advances dotIndex through 1, 2, 3, 0 and reposts itself every mInterval ms. The
     * text cycles "[.  ]", "[.. ]", "[...]", "[   ]" after the message, until stopAnimation
     * removes it.
     */
    Runnable aRunnable = new Runnable() {
        @Override
        public void run() {

            String searching_mrz = "[" + getResources().getString(R.string.icar_sdk_searching_mrz);
            //has value between 0..3
            dotIndex = (dotIndex+1) %4;

            if (dotIndex == 0)
                searching_mrz += "   ]";
            else if (dotIndex == 1)
                searching_mrz += ".  ]";
            else if (dotIndex == 2)
                searching_mrz += ".. ]";
            else if (dotIndex == 3)
                searching_mrz += "...]";

            searchingText.setText(searching_mrz);

            mHandler.postDelayed(aRunnable,mInterval);
        }
    };

    void startAnimation(){
        // The first frame is drawn synchronously; later frames come through mHandler.
        aRunnable.run();
    }

    void stopAnimation() {
        // Removes only pending posts of aRunnable; a run already in progress still reposts once.
        mHandler.removeCallbacks(aRunnable);
    }

    /**
     * Finish the mrz capture activity.
     */
    void finishWithResult() {
        Intent intent = getIntent();
        intent.putExtra("IcarParsedMRZ", icarParsedMRZ);
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void FinishImageProcess() {
        IcarImageProcessMrz mP = (IcarImageProcessMrz) mIcarImageProcess;


        // Indices 4 to 8 are logged, so mrzResult must hold at least 9 entries.
        for (int i=4; i < 9;i++) {   //[4]:mrzLines, [5]:globalIntegrity, [6]:fieldsIntegrity, [7]:fields

            Log.v("_data[]", mP.mrzResult[i] );
        }

        // Cleared first so that no fields from an earlier result remain alongside the new ones.
        icarParsedMRZ.ResetInfo();
        icarParsedMRZ.mrzLines = mP.mrzResult[4];
        icarParsedMRZ.globalIntegrity = mP.mrzResult[5];
        icarParsedMRZ.fieldsIntegrity = mP.mrzResult[6];
        icarParsedMRZ.fields = mP.mrzResult[7];

        // Send capture statistics
        IcarSDK_Manager.getInstance().executeProcessCounter(IcarPayment_Manager.ICAR_CaptureProcess.CAPTURE_MRZ, getBaseContext());


        searchingText.setTextColor(Color.GREEN);
        searchingText.setText(R.string.icar_sdk_detected_mrz);
        // Stopping the animation keeps the "detected" text from being overwritten by the next dots
        // frame.
        stopAnimation();

        // Execute the finish process in 2 seconds given time to User visualize the capture
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finishWithResult();
            }
        };
        // After 2 seconds finishWithResult runs on the worker thread, not the UI thread.
        worker.schedule(runnable, 2, TimeUnit.SECONDS);
    }

    @Override
    protected boolean onTap(float rawX, float rawY) {
        super.onTap(rawX, rawY);
        GraphicOverlay_Mrz graphicOverlay =  (GraphicOverlay_Mrz) mGraphicOverlay;
        graphicOverlay.drawDocSample = false;
        graphicOverlay.invalidate();
        return true;
    }
}
