package com.callenex.icarsdk.newCapture.faceDetection.liveness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.R;
import com.callenex.icarsdk.TestImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static com.callenex.icarsdk.newCapture.IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceLivenessTest {

    private Sensor accelerometer;
    private Sensor magnetometer;

    @Before
    public void sensors() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(manager).addSensor(accelerometer);
        shadowOf(manager).addSensor(magnetometer);
    }

    private IcarCaptureActivity_FaceLiveness start() {
        CameraFeed.install(TestImages.face());
        IcarCapture_Configuration config = CameraFeed.config(IMAGE_FACE);
        config.enableVibrationFaceDetection = false;
        return CameraFeed.start(IcarCaptureActivity_FaceLiveness.class, new Intent().putExtra("ServerConfig", config));
    }

    /** The phone's sensors read gravity and the earth's field as a phone held so reads them. */
    private void hold(IcarCaptureActivity_FaceLiveness screen, float[] gravity) {
        ShadowSensorManager manager = shadowOf((SensorManager) screen.getSystemService(Context.SENSOR_SERVICE));
        manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity).build());
        manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{0f, 20f, -40f}).build());
    }

    @Test
    public void aLiveFaceHeldUprightIsAcceptedPicturedAndStored() throws Exception {
        IcarCaptureActivity_FaceLiveness screen = start();
        hold(screen, new float[]{0f, 9.8f, 0.3f});
        TextView info = screen.findViewById(R.id.icar_sdk_info);
        CameraFeed.feed(TestImages.face());
        CameraFeed.display(screen, 100);
        assertEquals(screen.getString(R.string.icar_sdk_blink_eyes_1) + " " + screen.getString(R.string.icar_sdk_blink_eyes_2), info.getText().toString());
        for (int i = 0; i < 6 && !screen.isFinishing(); i++) {
            CameraFeed.feed(TestImages.face());
            CameraFeed.display(screen, 100);
        }
        CameraFeed.waitUntilFinished(screen);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(IcarImage.existBitmapFile(RuntimeEnvironment.getApplication(), IMAGE_FACE));
    }

    @Test
    public void aPhoneNotHeldUprightAsksForItAndProcessesNoFrame() throws Exception {
        IcarCaptureActivity_FaceLiveness screen = start();
        hold(screen, new float[]{0f, 6f, 7.7f});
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
