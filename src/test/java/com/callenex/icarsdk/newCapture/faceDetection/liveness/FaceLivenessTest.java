package com.callenex.icarsdk.newCapture.faceDetection.liveness;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.R;
import com.callenex.icarsdk.TestImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;
import com.callenex.icarsdk.newCapture.base.IcarCaptureActivity_Base;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceLivenessTest {

    @Before
    public void sensors() {
        CameraFeed.sensors();
    }

    private IcarCaptureActivity_FaceLiveness start() {
        CameraFeed.install(TestImages.face());
        IcarCapture_Configuration config = CameraFeed.config(IMAGE_FACE);
        config.enableVibrationFaceDetection = false;
        return CameraFeed.start(IcarCaptureActivity_FaceLiveness.class, new Intent().putExtra("ServerConfig", config));
    }

    private static String blink(IcarCaptureActivity_FaceLiveness screen) {
        return screen.getString(R.string.icar_sdk_blink_eyes_1) + " " + screen.getString(R.string.icar_sdk_blink_eyes_2);
    }

    @Test
    public void aLiveFaceHeldUprightIsAcceptedPicturedAndStoredOnceItBlinks() throws Exception {
        IcarCaptureActivity_FaceLiveness screen = start();
        CameraFeed.hold(screen, new float[]{0f, 9.8f, 0.3f});
        TextView info = screen.findViewById(R.id.icar_sdk_info);
        for (boolean open : new boolean[]{true, true, false, false}) {
            CameraFeed.feed(TestImages.face(open));
            CameraFeed.display(screen, 100);
            assertEquals(blink(screen), info.getText().toString());
        }
        assertFalse(screen.isFinishing());
        for (int i = 0; i < 6 && !screen.isFinishing(); i++) {
            CameraFeed.feed(TestImages.face());
            CameraFeed.display(screen, 100);
        }
        CameraFeed.waitUntilFinished(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(IcarImage.existBitmapFile(RuntimeEnvironment.getApplication(), IMAGE_FACE));
    }

    @Test
    public void aStillFaceIsAskedToBlinkUntilTheScreenTimesOut() throws Exception {
        IcarCaptureActivity_FaceLiveness screen = start();
        CameraFeed.hold(screen, new float[]{0f, 9.8f, 0.3f});
        TextView info = screen.findViewById(R.id.icar_sdk_info);
        // a frame every 4 s for 32 s: the liveness gives up after 30 s
        for (int i = 0; i < 8; i++) {
            CameraFeed.feed(TestImages.face());
            CameraFeed.display(screen, 4000);
            assertEquals(blink(screen), info.getText().toString());
            assertFalse(screen.isFinishing());
        }
        CameraFeed.feed(TestImages.face());
        CameraFeed.waitUntilFinished(screen);

        assertEquals(IcarCaptureActivity_Base.RESULT_TIMEOUT, shadowOf(screen).getResultCode());
        assertFalse(IcarImage.existBitmapFile(RuntimeEnvironment.getApplication(), IMAGE_FACE));
    }

    @Test
    public void aPhoneNotHeldUprightAsksForItAndProcessesNoFrame() throws Exception {
        IcarCaptureActivity_FaceLiveness screen = start();
        CameraFeed.hold(screen, new float[]{0f, 6f, 7.7f});
        TextView info = screen.findViewById(R.id.icar_sdk_info);
        for (int i = 0; i < 6; i++) {
            CameraFeed.feed(TestImages.face());
            CameraFeed.display(screen, 100);
        }

        assertEquals(screen.getString(R.string.icar_sdk_device_pos_up), info.getText().toString());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.button_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertFalse(IcarImage.existBitmapFile(RuntimeEnvironment.getApplication(), IMAGE_FACE));
    }
}
