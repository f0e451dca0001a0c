package com.callenex.icarsdk.newCapture.help;

import android.content.Intent;
import android.widget.ImageView;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.captureDoc.base.IcarCaptureActivity_CaptureDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

    @Test
    public void theCaptureScreensHelpButtonShowsItsHelpUntilClosed() {
        CameraFeed.install(com.callenex.icarsdk.TestImages.document());
        IcarCapture_Configuration config = CameraFeed.config(IMAGE_FRONT);
        IcarCaptureActivity_CaptureDoc capture = CameraFeed.start(IcarCaptureActivity_CaptureDoc.class, new Intent().putExtra("ServerConfig", config));
        capture.findViewById(R.id.button_open_help).performClick();
        Intent started = shadowOf(capture).getNextStartedActivity();
        assertEquals(IcarCaptureActivity_HelpDocCaptureDoc.class.getName(), started.getComponent().getClassName());

        IcarCaptureActivity_HelpDocCaptureDoc help = Robolectric.buildActivity(IcarCaptureActivity_HelpDocCaptureDoc.class, started).setup().get();
        ImageView image = help.findViewById(R.id.imageView);
        assertNotNull(image.getDrawable());
        help.findViewById(R.id.button_close_help).performClick();
        assertTrue(help.isFinishing());
    }
}
