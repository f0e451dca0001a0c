package com.callenex.icarsdk.newCapture.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;
import com.callenex.icarsdk.newCapture.base.camera.CameraSource;
import com.callenex.icarsdk.newCapture.base.camera.Size;

import java.io.IOException;

/**
 * Base of the capture screens: the camera (CameraSource) and its preview, the image process that
 * gets the frames and the overlay drawn over them. A screen sets mIcarImageProcess and
 * mGraphicOverlay, then calls onCreateCameraSource(); its picture arrives in
 * onPictureDidComplete, or onPictureDidCancel. The camera settings come from the intent's extras
 * "FrontCamera", "AutoFocus", "UseLight", "WidthRes", "HeightRes" and "FPS" where given.
 * In test mode (IcarCapture_Configuration.captureTestMode) the screen ends through
 * captureTestMode() after its timeToCapture.
 */
public class IcarCaptureActivity_Base extends AppCompatActivity implements CameraSource.PictureListener {

    private static final String TAG = "IcarCaptureActivity";
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /** Result code of a screen whose capture ran out of time. */
    public static final int RESULT_TIMEOUT = 103;

    protected CameraSource mCameraSource = null;
    protected SurfaceView mPreview = null;
    protected IcarImageProcess_Base mIcarImageProcess = null;
    protected GraphicOverlay_Base mGraphicOverlay = null;

    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTap(e.getRawX(), e.getRawY());
            }
        });
    }

    /** Creates the camera, as the intent's extras ask, for the screen's layout and image process. */
    protected void onCreateCameraSource() {
        Intent intent = getIntent();
        mPreview = (SurfaceView) findViewById(R.id.preview);
        mCameraSource = new CameraSource(getApplicationContext(),
                intent.getBooleanExtra("FrontCamera", isFaceCapture()),
                intent.getIntExtra("WidthRes", 1280),
                intent.getIntExtra("HeightRes", 960),
                intent.getIntExtra("FPS", 30),
                intent.getBooleanExtra("AutoFocus", true),
                intent.getBooleanExtra("UseLight", false),
                this);

        IcarCapture_Configuration config = configuration();
        if (config != null && config.captureTestMode.enableTestMode && !config.captureTestMode.forceCapturePicture) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        captureTestMode();
                    }
                }
            }, (long) (config.captureTestMode.timeToCapture * 1000));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCameraSource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraSource != null) {
            mCameraSource.release();
        }
        if (mGraphicOverlay != null) {
            mGraphicOverlay.Release();
        }
    }

    private void startCameraSource() {
        if (mCameraSource == null || isFinishing()) {
            return;
        }
        IcarCapture_Configuration config = configuration();
        if (config != null && config.captureTestMode.enableTestMode
                && config.captureTestMode.typeTestMode == IcarCapture_Configuration.TypeTestMode.CAMERA_OFF) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
            return;
        }
        try {
            mCameraSource.start(mPreview != null ? mPreview.getHolder() : null);
            if (mGraphicOverlay != null) {
                Size size = mCameraSource.getPreviewSize();
                boolean turned = mCameraSource.getRotation() % 2 == 1;
                mGraphicOverlay.setCameraInfo(turned ? size.getHeight() : size.getWidth(), turned ? size.getWidth() : size.getHeight());
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Unable to start camera source.", e);
            mCameraSource.release();
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraSource();
        } else {
            setResult(RESULT_CANCELED, getIntent());
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mGestureDetector.onTouchEvent(e) || super.onTouchEvent(e);
    }

    /** A tap on the screen, at raw screen coordinates. */
    protected boolean onTap(float rawX, float rawY) {
        return false;
    }

    /** The capture ran out of time: the screen ends with RESULT_TIMEOUT. */
    protected void onTimeOut() {
        setResult(RESULT_TIMEOUT, getIntent());
        finish();
    }

    /**
     * Ends a screen in test mode as its capture would: cancelled when the test says the user
     * cancelled; else the test's image (resource_front, resource_back or resource_face, as
     * typeCaptureImage says) is stored for the capture, the test's parsed MRZ handed back, and
     * the screen answers RESULT_OK.
     */
    protected void captureTestMode() {
        IcarCapture_Configuration config = configuration();
        Intent intent = getIntent();
        IcarCapture_Configuration.Capture_Test_Mode test = config.captureTestMode;
        if (test.canceledByUser) {
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }
        int resource = -1;
        switch (config.typeCaptureImage) {
            case IMAGE_FRONT: resource = test.resource_front; break;
            case IMAGE_BACK: resource = test.resource_back; break;
            case IMAGE_FACE: resource = test.resource_face; break;
            default: break;
        }
        if (resource != -1) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resource);
            try {
                IcarImage.setImage(getBaseContext(), bitmap, config.typeCaptureImage);
            } catch (Exception e) {
                Log.e(TAG, "Test image not stored", e);
                setResult(102, intent);
                finish();
                return;
            }
        }
        if (test.parsedMRZ != null) {
            intent.putExtra("IcarParsedMRZ", test.parsedMRZ);
        }
        intent.putExtra("CapturedImage_Base64", "IcarCapture_FinalImageBase64.txt");
        intent.putExtra("CapturedImage_ImageResolution", -1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** Hides the notification bar. */
    protected void hideStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private IcarCapture_Configuration configuration() {
        return (IcarCapture_Configuration) getIntent().getSerializableExtra("ServerConfig");
    }

    private boolean isFaceCapture() {
        IcarCapture_Configuration config = configuration();
        return config != null && config.typeCaptureImage == IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE;
    }

    /** The picture's JPEG bytes; a screen that takes pictures handles them. */
    @Override
    public void onPictureDidComplete(byte[] data) {
    }

    @Override
    public void onPictureDidCancel() {
    }
}
