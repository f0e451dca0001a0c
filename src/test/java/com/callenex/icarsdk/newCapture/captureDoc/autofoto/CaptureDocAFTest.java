package com.callenex.icarsdk.newCapture.captureDoc.autofoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.TestImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage.IMAGE_BACK;
import static com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureDocAFTest {

    private static IcarCaptureActivity_CaptureDocAF capture(Bitmap card, IcarCapture_Configuration.IcarCaptureImage side) throws Exception {
        CameraFeed.install(card);
        IcarCapture_Configuration config = CameraFeed.config(side);
        config.enableVibrationAutoFoto = false;
        IcarCaptureActivity_CaptureDocAF screen = CameraFeed.start(IcarCaptureActivity_CaptureDocAF.class, new Intent().putExtra("ServerConfig", config));
        for (int i = 0; i < 5 && !screen.isFinishing(); i++) {
            CameraFeed.feed(card);
            CameraFeed.display(screen, 200);
        }
        CameraFeed.waitUntilFinished(screen);
        return screen;
    }

    @Test
    public void aCardHeldInTheGuideIsPicturedWithItsEdgesAndStored() throws Exception {
        IcarCaptureActivity_CaptureDocAF screen = capture(TestImages.document(false), IMAGE_FRONT);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("IcarCapture_FinalImageBase64.txt", shadowOf(screen).getResultIntent().getStringExtra("CapturedImage_Base64"));
        Point[] corners = IcarImage.getCropCoodinates(RuntimeEnvironment.getApplication(), IMAGE_FRONT);
        assertTrue(IcarImage.sendCropCoorToServer(RuntimeEnvironment.getApplication(), IMAGE_FRONT));
        // the card's corners on the picture: top left (140, 120), bottom right (660, 479)
        assertEquals(140, corners[0].x, 3);
        assertEquals(120, corners[0].y, 3);
        assertEquals(660, corners[2].x, 3);
        assertEquals(479, corners[2].y, 3);
    }

    @Test
    public void aCardWithAMachineReadableZoneIsPicturedAsFoundThere() throws Exception {
        IcarCaptureActivity_CaptureDocAF screen = capture(TestImages.document(true), IMAGE_BACK);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Point[] corners = IcarImage.getCropCoodinates(RuntimeEnvironment.getApplication(), IMAGE_BACK);
        assertTrue(IcarImage.arePointsValid(corners));
        assertFalse(IcarImage.sendCropCoorToServer(RuntimeEnvironment.getApplication(), IMAGE_BACK));
    }
}
