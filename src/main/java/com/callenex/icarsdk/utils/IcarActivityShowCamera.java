/*
 * Lets the user pick the camera settings for a capture session and then starts the capture
 * activity with them. The settings are autofocus, front or back camera, flash, a preview/picture
 * size pair, a frame-rate range and a compression ratio. onCreate asks for the camera permission
 * if it is missing, and loadCameraOptions fills the size and FPS lists either then or once the
 * permission result arrives. The selection dialogs and the start button read the shared lists,
 * label arrays and selected indices. So loadCameraOptions must have run before any of them is
 * used.
 */
package com.callenex.icarsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.base.camera.CameraSource;
import com.callenex.icarsdk.newCapture.test.IcarCaptureActivity_Test;

import java.util.List;

import org.opencv.android.OpenCVLoader;

public class IcarActivityShowCamera extends Activity implements View.OnClickListener
{
    private static final String TAG = "BarcodeMain";

    /**
     * Only the camera request's result takes the camera branch of onRequestPermissionsResult: a
     * grant reloads the camera options and a denial closes the activity.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    /**
     * Only requested from the save button. Its result does not match the camera code in
     * onRequestPermissionsResult, so it is only logged and handed to the superclass.
     */
    private static final int RC_HANDLE_STORAGE_PERM = 3;
    /**
     * Request code for the capture activity; onActivityResult matches it to keep that result away
     * from the superclass.
     */
    private static final int RC_BARCODE_CAPTURE = 9001;

    private CheckBox autoFocus;
    private CheckBox frontCamera;
    private CheckBox useFlash;
    private TextView previewSelected;
    private TextView pictureSelected;
    private TextView fpsAcquisition;
    private ImageView imageCaptured;

    /**
     * Filled by loadCameraOptions for the currently chosen camera; stays null until the camera
     * permission has been granted.
     */
    private List<CameraSource.SizePair> validPreviewSizes;
    /**
     * Each entry is read as a {min, max} pair in thousandths of a frame per second, so only
     * indices 0 and 1 are used.
     */
    private List<int[]> validFPS;
    /**
     * -1 means nothing chosen yet; loadCameraOptions resets both camera indices to 0 and the
     * dialogs overwrite them with the tapped position.
     */
    private int resolutionSelectedIndex = -1;
    private int compressionSelectedIndex = -1;
    private int fpsSelectedIndex = -1;
    /**
     * Label arrays built in the same order as their lists, so a dialog position is also the
     * matching list index.
     */
    private CharSequence[] aValidPreviews;
    private CharSequence[] aValidFPS;

    /**
     * Percent choices shown in the compression dialog; compressionSelectedIndex points into this
     * array.
     */
    private CharSequence []aCcompressionRate = {"50", "60", "70", "80", "90", "100"};
    private TextView lblCompressionRatio;

    static {
        // Runs once when the class is loaded, before any instance exists; a failed load is only
        // logged and the activity still starts.
        if (!OpenCVLoader.initDebug()) {
            // Handle initialization error
            Log.i("OpenCV_Test", "OpenCV Error!");
        } else {
            Log.i("OpenCV_Test", "OpenCV loaded successfully");
        }
    }

    /**
     * Initializes the UI and loads the camera options.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.icar_activity_show_camera);

        imageCaptured = findViewById(R.id.ImageCaptured);
        autoFocus = (CheckBox) findViewById(R.id.AutoFocus);
        frontCamera = (CheckBox) findViewById(R.id.FrontCamera);
        useFlash = findViewById(R.id.UseFlash);
        previewSelected = findViewById(R.id.PreviewSelected);
        pictureSelected = findViewById(R.id.PictureSelected);
        fpsAcquisition = findViewById(R.id.FPSAcquisition);
        lblCompressionRatio = findViewById(R.id.LblCompressionRatio);

        autoFocus.setChecked(true);
        // A user click on the checkbox rebuilds both option lists for the newly chosen camera,
        // which drops any earlier resolution or FPS choice back to the first entry.
        frontCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = frontCamera.isChecked();

                loadCameraOptions(isChecked);
            }
        });

        // setChecked does not fire the click listener above, so this does not reload options; the
        // load happens below once the permission is known.
        frontCamera.setChecked(false);
        useFlash.setChecked(false);

        findViewById(R.id.StartCapture).setOnClickListener(this);
        findViewById(R.id.BtnChangeResolution).setOnClickListener(this);
        findViewById(R.id.ChangeFPS).setOnClickListener(this);
        findViewById(R.id.ChangeRatio).setOnClickListener(this);
        findViewById(R.id.SaveCaptureImage).setOnClickListener(this);
        findViewById(R.id.CheckCamera).setOnClickListener(this);

        // Index 4 selects "90", so the label starts as "Compression Ratio: 90%".
        compressionSelectedIndex = 4;

        lblCompressionRatio.setText("Compression Ratio: " + aCcompressionRate[compressionSelectedIndex] + "%");

        // Hides and disables the save button and the image view until a bitmap is shown.
        showCapturedImage(null);

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Without the permission the options stay unloaded; they are loaded from
        // onRequestPermissionsResult if the user grants it.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            loadCameraOptions(frontCamera.isChecked());
        } else {
            requestCameraPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the requesting of the camera permission.  When a rationale
     * should be shown, the request goes through a click listener.
     */
    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // When no rationale is needed the request is made directly; otherwise the request goes
        // through the listener below.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };
        // The listener is called at once with a null view, so both paths end in the same
        // permission request without waiting for a click.
        listener.onClick(null);
    }

    private void requestStoragePermission() {
        Log.w(TAG, "Storage permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Same two-path request as requestCameraPermission, but for external storage and with its
        // own request code.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_STORAGE_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_STORAGE_PERM);
            }
        };
        listener.onClick(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Every code other than the camera request, including the storage request, stops here.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array counts as a denial, so it falls through to the closing dialog.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            loadCameraOptions(frontCamera.isChecked());
            return;
        }

        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // Pressing OK finishes the activity, because without the camera nothing on this screen can
        // be used.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Multitracker sample")
                .setMessage(R.string.icar_skd_no_camera_permission)
                .setPositiveButton(R.string.icar_sdk_btn_ok, listener)
                .show();
    }

    /**
     * Loads the available resolutions and FPS ranges of the selected camera
     * and selects the first of each.
     */
    void loadCameraOptions(boolean useFrontCamera) {
        // Procesing loadCameraResolution.
        validPreviewSizes = CameraSource.getCameraResolution(useFrontCamera);
        // Each label joins the preview and picture sizes, e.g. a 1280x720 preview with a 1920x1080
        // picture reads "Preview: (1280,720) Picture: (1920,1080)".
        aValidPreviews = new CharSequence[validPreviewSizes.size()];

        int idx = 0;
        for (CameraSource.SizePair res : validPreviewSizes)
        {
            String resolution = "Preview: (" + res.previewSize().getWidth() + "," + res.previewSize().getHeight() + ")" +
                                " Picture: (" + res.pictureSize().getWidth() + "," + res.pictureSize().getHeight() + ")";
            aValidPreviews[idx++] = resolution;
        }
        // The first size pair is selected by default, which needs the returned list to have at
        // least one entry.
        resolutionSelectedIndex = 0;
        CameraSource.SizePair res = validPreviewSizes.get(resolutionSelectedIndex);
        previewSelected.setText("Preview Resolution: " + "w:" + res.previewSize().getWidth() + " h:" + res.previewSize().getHeight());
        pictureSelected.setText("Picture Resolution: " + "w:" + res.pictureSize().getWidth() + " h:" + res.pictureSize().getHeight());

        // Processing loadCameraFPS.
        validFPS = CameraSource.getCameraFPS(useFrontCamera);
        aValidFPS = new CharSequence[validFPS.size()];
        idx = 0;
        for (int [] fps : validFPS)
        {
            // Integer division scales the values down and truncates them, e.g. {15000, 30000}
            // becomes "Min:15 Max:30", and 7500 becomes 7.
            int minFPS = fps[0] / 1000;
            int maxFPS = fps[1] / 1000;
            String fpsStr = "Min:" + minFPS + " Max:" + maxFPS;
            aValidFPS[idx++] = fpsStr;
        }
        // Only the minimum of the chosen range is shown, so {15000, 30000} displays "FPS
        // Acquisition: 15".
        fpsSelectedIndex = 0;
        int []fps = validFPS.get(fpsSelectedIndex);
        fpsAcquisition.setText("FPS Acquisition: " + fps[0] / 1000);
    }

    /**
     * A null bitmap hides and disables the save button and the image view; any other bitmap shows
     * both and sets the image.
     */
    void showCapturedImage(Bitmap img) {
        Button btnSaveCaptureImage = findViewById(R.id.SaveCaptureImage);

        if (img == null)
        {
            btnSaveCaptureImage.setEnabled(false);
            btnSaveCaptureImage.setVisibility(View.INVISIBLE);
            imageCaptured.setVisibility(View.INVISIBLE);
        }
        else {
            btnSaveCaptureImage.setEnabled(true);
            btnSaveCaptureImage.setVisibility(View.VISIBLE);
            imageCaptured.setVisibility(View.VISIBLE);
            imageCaptured.setImageBitmap(img);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The extras come from the current selections, so loadCameraOptions must already have
        // filled validPreviewSizes and validFPS.
        if (v.getId() == R.id.StartCapture)
        {
            Intent intent = new Intent(this, IcarCaptureActivity_Test.class);
            intent.putExtra("AutoFocus", autoFocus.isChecked());
            intent.putExtra("FrontCamera", frontCamera.isChecked());
            intent.putExtra("UseLight", useFlash.isChecked());
            CameraSource.SizePair res = validPreviewSizes.get(resolutionSelectedIndex);
            // Only the preview size of the chosen pair is sent; the picture size is shown on
            // screen but not passed on.
            intent.putExtra("WidthRes", res.previewSize().getWidth());
            intent.putExtra("HeightRes", res.previewSize().getHeight());

            int []fps = validFPS.get(fpsSelectedIndex);

            // Sends the minimum of the chosen range after the same scaling, e.g. {15000, 30000}
            // puts 15 under "FPS".
            intent.putExtra("FPS", fps[0] / 1000); // CHECK what min and max FPS.

            startActivityForResult(intent, RC_BARCODE_CAPTURE);
        }
        else if (v.getId() == R.id.BtnChangeResolution)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Resolution Camera");
            // Passing -1 means no row is pre-checked even though an index is already selected. A
            // tap applies the choice at once, and OK only closes the dialog.
            builder.setSingleChoiceItems(aValidPreviews, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resolutionSelectedIndex = which;
                    CameraSource.SizePair res = validPreviewSizes.get(resolutionSelectedIndex);
                    previewSelected.setText("Preview Resolution: " + "w:" + res.previewSize().getWidth() + " h:" + res.previewSize().getHeight());
                    pictureSelected.setText("Picture Resolution: " + "w:" + res.pictureSize().getWidth() + " h:" + res.pictureSize().getHeight());
                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

            builder.show();
        }
        else if (v.getId() == R.id.ChangeFPS)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select FPS Acquisition Camera");
            // Works like the resolution dialog, indexing validFPS by the tapped row and updating
            // the label with that range's minimum.
            builder.setSingleChoiceItems(aValidFPS, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fpsSelectedIndex = which;
                    int []fps = validFPS.get(fpsSelectedIndex);
                    fpsAcquisition.setText("FPS Acquisition: " + fps[0] / 1000);
                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

            builder.show();
        }
        else if (v.getId() == R.id.ChangeRatio)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Compression Ratio");
            // The tapped row indexes aCcompressionRate directly, e.g. row 0 shows "Compression
            // Ratio: 50%".
            builder.setSingleChoiceItems(aCcompressionRate, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    compressionSelectedIndex = which;
                    lblCompressionRatio.setText("Compression Ratio: " + aCcompressionRate[compressionSelectedIndex] + "%");
                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });

            builder.show();
        }
        else if (v.getId() == R.id.SaveCaptureImage)
        {
            // Asks for the storage permission when it is missing; when it is already granted this
            // branch does nothing more.
            int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (rc != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            }
        }
        else if (v.getId() == R.id.CheckCamera)
        {
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional
     * data from it.  The <var>resultCode</var> will be
     * {@link #RESULT_CANCELED} if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     *
     * You will receive this call immediately before onResume() when your
     * activity is re-starting.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with the capture request code are handled here and not passed to the superclass;
        // other codes go to the superclass.
        if (requestCode == RC_BARCODE_CAPTURE) {
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called when the activity is becoming visible to the user.
     */
    @Override
    public void onStart() {
        // Procesing onStart.
        super.onStart();
    }

    /**
     * Called when the activity is no longer visible to the user, because
     * another activity has been resumed and is covering this one.  This
     * may happen because one is starting, or an existing one coming into
     * the foreground, or even it is simply finishing.  The activity should
     * save all of its state, and release resources that are not needed while
     * stopped.
     */
    @Override
    public void onStop()
    {
        super.onStop();
    }
}
