package com.callenex.icarsdk.newCapture.mrz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.TestImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.payment.IcarPayment_Manager.ICAR_CaptureProcess;
import com.callenex.icarsdk.payment.IcarSDK_Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MrzTest {

    /** The card held close, its machine-readable zone in the middle of the view. */
    private static Bitmap mrzInView() {
        Bitmap view = Bitmap.createBitmap(510, 383, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(view);
        canvas.drawColor(Color.rgb(60, 50, 40));
        canvas.drawBitmap(TestImages.document(), -145, -230, null);
        return view;
    }

    @Test
    public void theZoneReadTwiceAlikeFillsTheParsedMrzAndSpendsACredit() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        IcarSDK_Manager.getInstance().addProcessCounter(ICAR_CaptureProcess.CAPTURE_MRZ, 3, app);
        CameraFeed.install(mrzInView());
        IcarCapture_Configuration config = new IcarCapture_Configuration();
        config.enableVibrationMRZ = false;
        IcarCaptureActivity_Mrz screen = CameraFeed.start(IcarCaptureActivity_Mrz.class,
                new Intent().putExtra("ServerConfig", config).putExtra("IcarParsedMRZ", new IcarParsedMRZ()));
        for (int i = 0; i < 8 && !screen.isFinishing(); i++) {
            CameraFeed.feed(mrzInView());
            Thread.sleep(300);
            CameraFeed.display(screen, 200);
        }
        CameraFeed.waitUntilFinished(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        IcarParsedMRZ parsed = (IcarParsedMRZ) shadowOf(screen).getResultIntent().getSerializableExtra("IcarParsedMRZ");
        assertEquals(String.join("\n", TestImages.MRZ), parsed.mrzLines);
        assertEquals("OK", parsed.globalIntegrity);
        assertTrue(parsed.fields, parsed.fields.contains("DOC_NUMBER=BAA000589\n"));
        assertTrue(parsed.fields, parsed.fields.contains("NAME=CARMEN"));
        assertEquals(2, IcarSDK_Manager.getInstance().getProcessCounter(ICAR_CaptureProcess.CAPTURE_MRZ, app));
    }
}
