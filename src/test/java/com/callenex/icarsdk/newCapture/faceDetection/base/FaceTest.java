package com.callenex.icarsdk.newCapture.faceDetection.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.R;
import com.callenex.icarsdk.TestImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;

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
public class FaceTest {

    @Test
    public void aFaceHeldInsideTheFrameIsPicturedAfterTheCountdown() throws Exception {
        CameraFeed.install(TestImages.face());
        IcarCapture_Configuration config = CameraFeed.config(IMAGE_FACE);
        config.faceWithLiveness = false;
        config.enableVibrationFaceDetection = false;
        IcarCaptureActivity_Face screen = CameraFeed.start(IcarCaptureActivity_Face.class, new Intent().putExtra("ServerConfig", config));
        GraphicOverlay_Face overlay = screen.findViewById(R.id.graphicOverlay);
        for (int i = 0; i < 20 && !screen.isFinishing(); i++) {
            CameraFeed.feed(TestImages.face());
            assertTrue(overlay.drawDetectedFace);
            CameraFeed.display(screen, 500);
        }
        CameraFeed.waitUntilFinished(screen);

        assertTrue(overlay.secondsToTakePhoto < 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(IcarImage.existBitmapFile(RuntimeEnvironment.getApplication(), IMAGE_FACE));
    }

    @Test
    public void noFaceInTheFramesTakesNoPicture() throws Exception {
        CameraFeed.install(TestImages.document());
        IcarCapture_Configuration config = CameraFeed.config(IMAGE_FACE);
        IcarCaptureActivity_Face screen = CameraFeed.start(IcarCaptureActivity_Face.class, new Intent().putExtra("ServerConfig", config));
        GraphicOverlay_Face overlay = screen.findViewById(R.id.graphicOverlay);
        for (int i = 0; i < 10; i++) {
            CameraFeed.feed(TestImages.document());
            CameraFeed.display(screen, 500);
        }

        assertFalse(overlay.drawDetectedFace);
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.BtnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertFalse(IcarImage.existBitmapFile(RuntimeEnvironment.getApplication(), IMAGE_FACE));
    }

    @Test
    public void theManualButtonPicturesTheFaceSquare() throws Exception {
        CameraFeed.install(TestImages.face());
        IcarCapture_Configuration config = CameraFeed.config(IMAGE_FACE);
        config.faceWithManualButton = true;
        IcarCaptureActivity_Face screen = CameraFeed.start(IcarCaptureActivity_Face.class, new Intent().putExtra("ServerConfig", config));
        screen.findViewById(R.id.BtnManualCapture).performClick();
        CameraFeed.waitUntilFinished(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Bitmap face = IcarImage.getImage(RuntimeEnvironment.getApplication(), IMAGE_FACE, true, false);
        assertEquals(614, face.getWidth());
        assertEquals(819, face.getHeight());
    }
}
