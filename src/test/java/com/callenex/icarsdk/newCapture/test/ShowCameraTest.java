package com.callenex.icarsdk.newCapture.test;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.widget.TextView;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.R;
import com.callenex.icarsdk.TestImages;
import com.callenex.icarsdk.utils.IcarActivityShowCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowCameraTest {

    @Test
    public void theChosenCameraSettingsRunTheTestCaptureUntilCancelled() throws Exception {
        CameraFeed.install(TestImages.document());
        IcarActivityShowCamera options = CameraFeed.start(IcarActivityShowCamera.class, new Intent());
        assertEquals("Preview Resolution: w:320 h:240", ((TextView) options.findViewById(R.id.PreviewSelected)).getText().toString());
        assertEquals("Picture Resolution: w:800 h:600", ((TextView) options.findViewById(R.id.PictureSelected)).getText().toString());
        assertEquals("FPS Acquisition: 15", ((TextView) options.findViewById(R.id.FPSAcquisition)).getText().toString());

        options.findViewById(R.id.StartCapture).performClick();
        Intent started = shadowOf(options).getNextStartedActivityForResult().intent;
        assertEquals(IcarCaptureActivity_Test.class.getName(), started.getComponent().getClassName());
        IcarCaptureActivity_Test capture = CameraFeed.start(IcarCaptureActivity_Test.class, started);
        Camera.Size preview = CameraFeed.current.getParameters().getPreviewSize();
        assertEquals(320, preview.width);
        CameraFeed.feed(TestImages.document());
        assertFalse(ShadowLog.getLogsForTag("Color: ").isEmpty());

        capture.findViewById(R.id.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    @Test
    public void aStorageRefusalLeavesTheCameraOptionsOpen() {
        CameraFeed.install(TestImages.document());
        IcarActivityShowCamera options = CameraFeed.start(IcarActivityShowCamera.class, new Intent());
        options.findViewById(R.id.SaveCaptureImage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(options).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        options.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(options.isFinishing());
    }
}
