/*
 * Runs the selfie-capture screen with a face liveness test: onCreate reads the configuration from
 * the "ServerConfig" intent extra, styles the header and toolbar from it, wires the liveness
 * overlay and image processor into the parent's fields and starts the parent's camera source.
 * While resumed, accelerometer and magnetometer events recompute device orientation and pitch and
 * set the processor's pitchRestrictionOK flag. The processor's liveness states come through
 * setState, which swaps the on-screen instructions. When a picture completes, a background task
 * crops and stores it, then the activity finishes with RESULT_OK, 101 for out-of-memory or 102 for
 * storage errors.
 */
package com.callenex.icarsdk.newCapture.faceDetection.liveness;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresPermission;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;
import com.callenex.icarsdk.newCapture.base.IcarCaptureActivity_Base;
import com.callenex.icarsdk.newCapture.help.IcarCaptureActivity_HelpFace;
import com.callenex.icarsdk.utils.IcarSDK_Utils;

import java.io.IOException;

/**
 * Screen to capture selfie-photo for Face Biometric authentication, with liveness test.
 */
public class IcarCaptureActivity_FaceLiveness extends IcarCaptureActivity_Base implements SensorEventListener {

    /**
     * Read from the "ServerConfig" extra in onCreate and dereferenced right away, so the launching
     * intent must carry it; the same object is forwarded to the help screen.
     */
    public IcarCapture_Configuration config;
    // Face Detection with liveness test
    LivenessState livenessState = LivenessState.NONE;
    /**
     * Set by onPictureDidComplete before the background task starts; saveCapturedImage nulls it
     * once the crop is built so the large buffer can be released.
     */
    byte[] pictureBytes = null;
    /**
     * Created in onCreate; startDialog shows it and each stopDialog variant dismisses it before
     * finishing.
     */
    ProgressDialog progressDialog = null;
    /**
     * A single task instance is created per activity, and an AsyncTask may execute only once, so
     * only one completed picture can be processed.
     */
    ProcessingCapture processingTask = null;
    /**
     * Drawn in red; every setState case except FACE_INSIDE hides it.
     */
    TextView warningsLabel = null;
    TextView infoLabel = null;
    ImageView stepImage = null;
    /**
     * Taken from stepImage's background in onCreate; only TAKE_OFF_GLASSES starts it, and the
     * other handled states stop it.
     */
    AnimationDrawable stepAnimation = null;

    /**
     * This constant name, not image data, is what stopDialog puts in the "CapturedImage_Base64"
     * result extra.
     */
    public final String PATH_SAVE_IMAGE = "IcarCapture_FinalImageBase64.txt";
    // ******************************** PITCH/ROLL INITIALS *****************************
    private final float[] mAccelerometerReading = new float[3];
    /**
     * Both reading arrays start as zeros and are overwritten only by events from their own sensor.
     */
    private final float[] mMagnetometerReading = new float[3];
    /**
     * 3x3 rotation matrix filled by SensorManager.getRotationMatrix from the two readings.
     */
    private final float[] mRotationMatrix = new float[9];
    /**
     * Filled by SensorManager.getOrientation as azimuth, pitch, roll in radians (indices 0, 1, 2).
     */
    private final float[] mOrientationAngles = new float[3];
    /**
     * Tolerance in radians around PITCH_POS_UP; an offset must be strictly below it to pass.
     */
    public final float PITCH_ALLOWED_OFFSET = 0.3f;
    /**
     * Target angle in radians, about -86 degrees, close to the -π/2 that getOrientation reports
     * for pitch when the device stands upright.
     */
    public final float PITCH_POS_UP = -1.5f;

    /**
     * Obtained in onResume, only on API 19 or higher.
     */
    private SensorManager mSensorManager;

    /**
     * Initializes the UI and creates the detector pipeline.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.icar_activity_capture_face_liveness);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //noinspection ConstantConditions
            actionBar.hide();
        }

        // Notification panel is hidden
        hideStatusBar();

        Intent intent = getIntent();
        this.config = (IcarCapture_Configuration) intent.getSerializableExtra("ServerConfig");

        warningsLabel = (TextView) findViewById(R.id.lbl_warnings);
        warningsLabel.setTextColor(Color.RED);
        warningsLabel.setText("");
        infoLabel = (TextView) findViewById(R.id.icar_sdk_info);
        // A style set through the next call can override this colour; -1 in style_text_Toolbar
        // means no custom style.
        infoLabel.setTextColor(Color.parseColor("#3399B5")); // blue is default: but the resource should prevail
        if (this.config.customized_FaceLiveness.style_text_Toolbar != -1)
            infoLabel.setTextAppearance(getBaseContext(), config.customized_FaceLiveness.style_text_Toolbar);  

        stepImage = (ImageView) findViewById(R.id.step_face);
        stepImage.setImageBitmap(null);
        // The frame animation must be the background before getBackground can be cast to
        // AnimationDrawable.
        stepImage.setBackgroundResource(R.drawable.frame_animation);
        stepAnimation = (AnimationDrawable) stepImage.getBackground();

        // Other variables from parent:
        GraphicOverlay_FaceLiveness graphicOverlay = (GraphicOverlay_FaceLiveness) findViewById(R.id.graphicOverlay);
        IcarImageProcess_FaceLiveness imageProcess = new IcarImageProcess_FaceLiveness(graphicOverlay, this);
        // Stored in the parent's generically typed fields; updateOrientationAngles and
        // saveCapturedImage cast them back to the FaceLiveness types.
        mIcarImageProcess = imageProcess;
        imageProcess.enableVibrator = this.config.enableVibrationFaceDetection;
        mGraphicOverlay = graphicOverlay;
        mGraphicOverlay.setConfiguration(this.config);

        LinearLayout linear_layout_info = (LinearLayout) findViewById(R.id.linear_layout_info_steps);
        linear_layout_info.setAlpha(0.8f);

        RelativeLayout relativeLayoutBotonera = (RelativeLayout) findViewById(R.id.relative_layout_botonera);
        relativeLayoutBotonera.setBackgroundColor(this.config.customized_FaceLiveness.color_Toolbar);
        relativeLayoutBotonera.setAlpha(this.config.customized_FaceLiveness.alpha_Toolbar);

        LinearLayout linear_layout_top = (LinearLayout) findViewById(R.id.linear_layout_top);
        linear_layout_top.setBackgroundColor(this.config.customized_FaceLiveness.color_Header);
        linear_layout_top.setAlpha(this.config.customized_FaceLiveness.alpha_Header);

        progressDialog = new ProgressDialog(this);
        processingTask = new ProcessingCapture();
        // The task is a static nested class, so it needs this explicit back reference to reach
        // saveCapturedImage and stopDialog.
        processingTask.icarCapture = this;

        final ImageButton buttonCancel = (ImageButton) findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the parent's back-press behaviour, which ends the capture.
                cancelCapture();
            }
        });

        final ImageButton buttonHelp = (ImageButton) findViewById(R.id.button_open_help);
        buttonHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help screen receives the same configuration object.
                Intent i = new Intent(IcarCaptureActivity_FaceLiveness.this, IcarCaptureActivity_HelpFace.class);
                i.putExtra("ServerConfig", config);
                startActivity(i);
            }
        });


        buttonHelp.setVisibility(View.INVISIBLE);

        if (!this.config.customized_FaceLiveness.show_HelpButton) {
            buttonHelp.setVisibility(View.INVISIBLE);
        }

        if (!this.config.customized_FaceLiveness.show_logoIcar) {
            ImageView img = (ImageView) findViewById(R.id.logoCalleNex);
            img.setVisibility(View.INVISIBLE);
        }

        // Main function to initialize camera (parent)
        super.onCreateCameraSource();

        // my function to initialize camera
        mIcarImageProcess.setCameraSource(mCameraSource); // must be after 'onCreateCameraSource()'
    }

    /**
     * Registers the accelerometer and magnetometer listeners.
     */
    @RequiresPermission(Manifest.permission.CAMERA)
    @Override
    protected void onResume() {
        super.onResume();
        // The four-argument registerListener overload, whose last argument is a maximum report
        // latency in microseconds, exists only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // One call removes this listener from both sensors.
        mSensorManager.unregisterListener(this);
    }

    void cancelCapture() {
        // Call the parent
        super.onBackPressed();
    }

    @Override
    public void onPictureDidComplete(byte[] pictureBytes) {
        // The bytes must be stored before execute, because doInBackground reads them through
        // saveCapturedImage.
        this.pictureBytes = pictureBytes;
        processingTask.execute();
    }

    @Override
    public void onPictureDidCancel() {
        // A cancelled picture is handled with the parent's timeout path.
        super.onTimeOut();
    }


    @Override
    protected boolean onTap(float rawX, float rawY) {
        super.onTap(rawX, rawY);
        // Reports the tap as consumed whatever the parent returns.
        return true;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    /**
     * Stays -1 until an accelerometer reading falls inside one of the four bands, and keeps its
     * last value whenever a reading matches none.
     */
    int orientation = -1; // default

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event refreshes only its own sensor's array; the other keeps its previous reading.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            System.arraycopy(event.values, 0, mAccelerometerReading,
                    0, mAccelerometerReading.length);
        else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            System.arraycopy(event.values, 0, mMagnetometerReading,
                    0, mMagnetometerReading.length);
        // Angles are recomputed on every event from either sensor.
        updateOrientationAngles();
    }

    public void updateOrientationAngles() {
        // Update rotation matrix, which is needed to update orientation angles.
        mSensorManager.getRotationMatrix(mRotationMatrix, null,
                mAccelerometerReading, mMagnetometerReading);
        mSensorManager.getOrientation(mRotationMatrix, mOrientationAngles);

        // Raw accelerometer X and Y in m/s²; gravity is about 9.8, so ±5 separates a dominant axis
        // from a near-zero one. Example: upright portrait gives X≈0, Y≈9.8, so orientation is 0;
        // X=6, Y=6 matches no branch and the old value stays.
        float Xval = mAccelerometerReading[0];
        float Yval = mAccelerometerReading[1];

        // Portrait mode
        if (Xval < 5 && Xval > -5 && Yval > 5)
            orientation = 0;

        // Landscape mode
        else if (Xval < -5 && Yval < 5 && Yval > -5)
            orientation = 90;

        // Portrait down mode
        else if (Xval < 5 && Xval > -5 && Yval < -5)
            orientation = 180;

        // Landscape down mode
        else if (Xval > 5 && Yval < 5 && Yval > -5)
            orientation = 270;

        Log.v("ORIENTATION", "value: " + orientation);

        // For orientations 180, 270 or -1 the offset stays 0, so the pitch check passes.
        float pitchOffset = 0.0f;
        if (orientation == 90) { // landscape
            // Landscape measures roll against the target: roll 1.4 gives |-1.5 + 1.4| = 0.1,
            // within the 0.3 tolerance.
            pitchOffset = Math.abs(PITCH_POS_UP + mOrientationAngles[2]);
            Log.v("PitchValue", "value: " + mOrientationAngles[2]);
        }
        else if (orientation == 0) { // portrait
            // Portrait measures pitch: pitch -1.4 gives |-1.5 - (-1.4)| = 0.1, which passes; pitch
            // -1.0 gives 0.5, which fails.
            pitchOffset = Math.abs(PITCH_POS_UP - mOrientationAngles[1]);
            Log.v("PitchValue", "value: " + mOrientationAngles[1]);
        }

        // Relies on onCreate having stored an IcarImageProcess_FaceLiveness; listeners are
        // registered only after onCreate.
        IcarImageProcess_FaceLiveness imageProcess = ((IcarImageProcess_FaceLiveness)mIcarImageProcess);
        // Strict comparison, so an offset of exactly 0.3 fails.
        if (pitchOffset < PITCH_ALLOWED_OFFSET) {
            imageProcess.pitchRestrictionOK = true;
        }
        else {
            imageProcess.pitchRestrictionOK = false;
        }
    }

    public String getRotation(Context context){
        // Display.getOrientation returns a Surface.ROTATION_* value; the default branch covers
        // ROTATION_270 and any other value.
        final int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
        String rotacion = "";
        switch (rotation){
            case Surface.ROTATION_0: rotacion = "portrait"; break;
            case Surface.ROTATION_90: rotacion = "landscape"; break;
            case Surface.ROTATION_180: rotacion = "reverse portrait"; break;
            default: rotacion = "reverse landscape"; // ROTATION_270
        }
        return rotacion;
    }

    /**
     * Static nested task whose activity reference must be set before execute; the annotation
     * silences lint's warning about holding an activity in an AsyncTask.
     */
    @SuppressLint("StaticFieldLeak")
    static class ProcessingCapture extends AsyncTask<Void, Void, Boolean> {
        public IcarCaptureActivity_FaceLiveness icarCapture;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On false, saveCapturedImage has already set an error result and finished the
            // activity, so nothing more happens here.
            if (result) {
                icarCapture.stopDialog();
            }
        }

        @Override
        protected Boolean doInBackground(Void... sUrl) {
            // Runs on a worker thread, keeping decoding and cropping off the UI thread.
            return icarCapture.saveCapturedImage();
        }

        @Override
        protected void onCancelled() {
        }

        protected void onDestroy() {
        }
    }

    public void startDialog() {
        // The guard keeps repeated calls from re-showing the dialog; setCancelable(false) blocks
        // dismissal by back press.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(getString(R.string.icar_sdk_saving_photo_capture));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public void stopDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // The launching intent is reused as the result, carrying the file name constant and a
        // resolution of -1.
        Intent intent = getIntent();
        intent.putExtra("CapturedImage_Base64", PATH_SAVE_IMAGE);
        intent.putExtra("CapturedImage_ImageResolution", -1);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void stopDialogWithOutOfMemoryError() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // Result code 101 signals an OutOfMemoryError while cropping.
        setResult(101, getIntent());
        finish();
    }

    public void stopDialogWithIOError() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // Result code 102 signals a failure while storing the image, either an IOException or any
        // other Exception.
        setResult(102, getIntent());
        finish();
    }

    // This is expensive, let's do it out of the UI thread.
    boolean saveCapturedImage() {
        // Crops the picture to the overlay's face box, widened vertically, then stores it; each
        // failure path sets its error result and returns false.
        Bitmap bitmap = null;
        try {
            GraphicOverlay_FaceLiveness graphicOverlay = (GraphicOverlay_FaceLiveness)mGraphicOverlay;
            // Box coordinates are fractions of the frame, judging by the 0 and 1.0 bounds below.
            float x = graphicOverlay.x_percent;
            float y = graphicOverlay.y_percent;
            float w = graphicOverlay.w_percent;
            float h = graphicOverlay.h_percent;

            // Face Liveness
            final float PERCENT = 0.1f; // vertical margin added around the face
            float x_1 = x; // (keeps unchanged)
            // Adds 0.1 above and below the face. Example: y=0.05, h=0.6 gives y_1=-0.05, clamped
            // to 0, and h_1=0.8, which fits since 0+0.8 ≤ 1.
            float y_1 = y - PERCENT;
            if (y_1 < 0)
                y_1 = 0.0f;
            float h_1 = h + 2 * PERCENT;
            // If the widened box passes the bottom edge, the added height is removed again.
            // Example: y=0.3, h=0.7 gives y_1=0.2, h_1=0.9, sum 1.1, so h_1 goes back to 0.7.
            if (y_1 + h_1  > 1.0f)
                h_1 = h_1 - 2 * PERCENT;
            // Width and horizontal position are passed through unchanged.
            bitmap = IcarSDK_Utils.resizeByteArray_SelfieMode(pictureBytes, this.config, x_1, y_1, w, h_1);

            pictureBytes = null;
        } catch (OutOfMemoryError e) {
            Log.e("Exception", "OutOfMemoryError -->resizeBitmap");
            stopDialogWithOutOfMemoryError();
            return false;
        }

        pictureBytes = null;
        try {

            // Stores the cropped bitmap in the format given by typeCaptureImage; IOException and
            // any other Exception both end with result code 102.
            IcarImage.setImage(getBaseContext(), bitmap, this.config.typeCaptureImage);

        } catch (IOException ie) {
            Log.e("Exception", "IO ERROR -->saveBitmapOnFile");
            stopDialogWithIOError();
            return false;
        } catch (Exception e) {
            Log.e("Exception", "Exception-->saveBitmapOnFile");
            stopDialogWithIOError();
            return false;
        }
        return true;
    }


    /**
     * NONE is the initial value; OPEN_EYES, EYES_NOT_DETECTED, MOUTH_NOT_DETECTED and NONE have no
     * case in setState, so they change only livenessState and leave the screen as it was.
     */
    public enum LivenessState {

        GO_BACK,
        COME_CLOSER,
        BLINK_EYES,
        ACCEPTED,
        FACE_INSIDE,
        STAY_STILL,
        OPEN_EYES,
        EYES_NOT_DETECTED,
        MOUTH_NOT_DETECTED,
        DONT_SMILE,
        SMILE,
        TURN_HEAD_NO_FRONTAL,
        TURN_HEAD_BOTH_SIDES,
        TURN_HEAD_OTHER_SIDE,
        MOUTH_NOT_SMILE,
        MOUTH_SMILE,
        BLURRED,
        TAKE_OFF_GLASSES,
        DEVICE_POS_UP,
        NONE
    }
    /**
     * Records the state first, then updates views, so it must run on the UI thread; most messages
     * join two string resources with a space.
     */
    public void setState(LivenessState state) {
        livenessState = state;
        String marker = "";
        switch (state) {
            case BLINK_EYES:
                warningsLabel.setVisibility(View.INVISIBLE);
                // BLINK_EYES leaves stepImage and its animation as they were.
                marker = getBaseContext().getString(R.string.icar_sdk_blink_eyes_1) + " "+ getBaseContext().getString(R.string.icar_sdk_blink_eyes_2);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                break;
            case COME_CLOSER:
                // COME_CLOSER, GO_BACK and DEVICE_POS_UP leave the info label's alpha unchanged.
                marker = getBaseContext().getString(R.string.icar_sdk_please_come_closer_1) + " "+ getBaseContext().getString(R.string.icar_sdk_please_come_closer_2);
                infoLabel.setText(marker);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                warningsLabel.setVisibility(View.INVISIBLE);
                break;
            case GO_BACK:
                marker = getBaseContext().getString(R.string.icar_sdk_go_back_1) + " "+ getBaseContext().getString(R.string.icar_sdk_go_back_2);
                infoLabel.setText(marker);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                warningsLabel.setVisibility(View.INVISIBLE);
                break;
            case ACCEPTED:
                warningsLabel.setVisibility(View.INVISIBLE);
                marker = getBaseContext().getString(R.string.icar_sdk_accept_thanks_1) + " "+ getBaseContext().getString(R.string.icar_sdk_accept_thanks_2);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                break;
            case FACE_INSIDE:
                // FACE_INSIDE does not change the warnings label's visibility.
                marker = getBaseContext().getString(R.string.icar_sdk_place_face_inside_1) + " "+ getBaseContext().getString(R.string.icar_sdk_place_face_inside_2);
                infoLabel.setText(marker);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                break;
            case STAY_STILL:
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                warningsLabel.setVisibility(View.INVISIBLE);
                // Reuses the first part of the come-closer message as the prefix for the
                // stay-still text.
                marker = getBaseContext().getString(R.string.icar_sdk_please_come_closer_1) + " "+ getBaseContext().getString(R.string.icar_sdk_face_stay_still);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                break;
            case TURN_HEAD_BOTH_SIDES:
                warningsLabel.setVisibility(View.INVISIBLE);
                marker = getBaseContext().getString(R.string.icar_sdk_turn_head_left_right_1) + " "+ getBaseContext().getString(R.string.icar_sdk_turn_head_left_right_2);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                break;
            case TURN_HEAD_NO_FRONTAL:
                warningsLabel.setVisibility(View.INVISIBLE);
                marker = getBaseContext().getString(R.string.icar_sdk_please_look_front_1) + " "+ getBaseContext().getString(R.string.icar_sdk_please_look_front_2);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                break;
            case TURN_HEAD_OTHER_SIDE:
                warningsLabel.setVisibility(View.INVISIBLE);
                marker = getBaseContext().getString(R.string.icar_sdk_turn_head_oher_side_1) + " "+ getBaseContext().getString(R.string.icar_sdk_turn_head_oher_side_2);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                break;
                case MOUTH_NOT_SMILE:
                warningsLabel.setVisibility(View.INVISIBLE);
                marker = getBaseContext().getString(R.string.icar_sdk_please_be_serious_1) + " "+ getBaseContext().getString(R.string.icar_sdk_please_be_serious_2);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                break;
            case MOUTH_SMILE:
                warningsLabel.setVisibility(View.INVISIBLE);
                marker = getBaseContext().getString(R.string.icar_sdk_big_smile_1) + " "+ getBaseContext().getString(R.string.icar_sdk_big_smile_2);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                break;
                case SMILE:
                warningsLabel.setVisibility(View.INVISIBLE);
                // SMILE and DONT_SMILE show a single resource string instead of two joined parts.
                marker = getBaseContext().getString(R.string.icar_sdk_yes);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                break;
            case DONT_SMILE:
                warningsLabel.setVisibility(View.INVISIBLE);
                marker = getBaseContext().getString(R.string.icar_sdk_not);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                break;
            case BLURRED:
                warningsLabel.setVisibility(View.INVISIBLE);
                marker = getBaseContext().getString(R.string.icar_sdk_face_blurred);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                break;
            case TAKE_OFF_GLASSES:
                warningsLabel.setVisibility(View.INVISIBLE);
                // This is the only state that starts the frame animation and makes stepImage
                // visible; the other handled states stop and hide it.
                marker = getBaseContext().getString(R.string.icar_sdk_take_off_glasses);
                infoLabel.setText(marker);
                infoLabel.setAlpha(1.0f);
                // show glasses animation
                stepAnimation.start();
                stepImage.setVisibility(View.VISIBLE);
                break;
            case DEVICE_POS_UP:
                marker = getBaseContext().getString(R.string.icar_sdk_device_pos_up);
                infoLabel.setText(marker);
                // hide
                stepAnimation.stop();
                stepImage.setVisibility(View.INVISIBLE);
                warningsLabel.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
