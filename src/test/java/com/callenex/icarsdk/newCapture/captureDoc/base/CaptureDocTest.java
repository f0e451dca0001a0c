package com.callenex.icarsdk.newCapture.captureDoc.base;

import android.app.Activity;
import android.content.Intent;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.R;
import com.callenex.icarsdk.TestImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;
import com.callenex.icarsdk.newCapture.ImageQualityInfo;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureDocTest {

    @Test
    public void manualCaptureStoresTheSideWithItsQualityAndAnswersOk() throws Exception {
        CameraFeed.install(TestImages.document());
        IcarCaptureActivity_CaptureDoc screen = CameraFeed.start(IcarCaptureActivity_CaptureDoc.class,
                new Intent().putExtra("ServerConfig", CameraFeed.config(IMAGE_FRONT)));
        for (int i = 0; i < 11; i++) {
            CameraFeed.feed(TestImages.document());
        }
        screen.findViewById(R.id.button_manual_capture).performClick();
        CameraFeed.waitUntilFinished(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("IcarCapture_FinalImageBase64.txt", shadowOf(screen).getResultIntent().getStringExtra("CapturedImage_Base64"));
        ImageQualityInfo quality = IcarImage.getImageQualityInfo(RuntimeEnvironment.getApplication(), IMAGE_FRONT);
        assertEquals(800, quality.value_imageSize_w);
        assertEquals(ImageQualityInfo.SizeType.GOOD, quality.imageSize);
        assertEquals(ImageQualityInfo.BlurType.GOOD, quality.blurred);
        assertEquals(ImageQualityInfo.HighlightType.GOOD, quality.highlight);
        assertEquals(ImageQualityInfo.IlluminationType.GOOD, quality.illumination);
        assertFalse(IcarImage.existBitmapFile(RuntimeEnvironment.getApplication(), IMAGE_BACK));
    }

    @Test
    public void aPictureThatIsNoImageEndsWithTheSaveFailureCode() throws Exception {
        CameraFeed.install(TestImages.document());
        CameraFeed.picture = new byte[]{1, 2, 3};
        IcarCaptureActivity_CaptureDoc screen = CameraFeed.start(IcarCaptureActivity_CaptureDoc.class,
                new Intent().putExtra("ServerConfig", CameraFeed.config(IMAGE_FRONT)));
        screen.findViewById(R.id.button_manual_capture).performClick();
        CameraFeed.waitUntilFinished(screen);

        assertEquals(102, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void inTestModeTheTestsImageIsStoredWithoutCamera() throws Exception {
        CameraFeed.install(TestImages.document());
        IcarCapture_Configuration config = CameraFeed.config(IMAGE_BACK);
        config.captureTestMode.enableTestMode = true;
        config.captureTestMode.typeTestMode = IcarCapture_Configuration.TypeTestMode.CAMERA_OFF;
        config.captureTestMode.resource_back = R.drawable.help_capture_doc;
        config.captureTestMode.timeToCapture = 2;
        IcarCaptureActivity_CaptureDoc screen = CameraFeed.start(IcarCaptureActivity_CaptureDoc.class, new Intent().putExtra("ServerConfig", config));
        assertNull(CameraFeed.current);
        CameraFeed.display(screen, 1000);
        assertFalse(screen.isFinishing());
        CameraFeed.display(screen, 1100);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(ImageQualityInfo.SizeType.TOO_SMALL, IcarImage.getImageQualityInfo(RuntimeEnvironment.getApplication(), IMAGE_BACK).imageSize);
    }
}
