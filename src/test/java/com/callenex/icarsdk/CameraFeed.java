package com.callenex.icarsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device camera for the capture screens' runs: Robolectric's camera, whose pictures are the
 * JPEG of the image a run gives it (Robolectric's own gives empty bytes), and whose preview frames
 * a run feeds as NV21 bytes made from an image. Tests use it with @Config(shadows = CameraFeed.class).
 */
@Implements(Camera.class)
public class CameraFeed extends ShadowCamera {

    /** The JPEG the camera answers a picture with. */
    public static byte[] picture = new byte[0];
    /** The camera whose preview runs. */
    public static volatile Camera current;
    /** The front sensor's mounting, kept here: Robolectric's setDisplayOrientation overwrites CameraInfo.orientation. */
    private static final int FRONT_MOUNTING = 270;

    @RealObject
    private Camera realCamera;

    /**
     * A back camera (id 0) and a front camera (id 1) mounted as on phones, its sensor turned a
     * quarter; the pictures are the image's JPEG.
     */
    public static void install(Bitmap image) {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = FRONT_MOUNTING;
        ShadowCamera.addCameraInfo(1, front);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        picture = jpeg.toByteArray();
        current = null;
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        current = realCamera;
    }

    /** The camera focuses at once. */
    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        callback.onAutoFocus(true, realCamera);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture.clone(), realCamera);
        }
    }

    /** The image, scaled to the preview size, as an NV21 frame. */
    public static byte[] nv21(Bitmap image, int width, int height) {
        Bitmap frame = Bitmap.createScaledBitmap(image, width, height, true);
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                yuv[j * width + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv[uv++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    /**
     * Hands the running camera a frame of the upright image and waits until the screen's image process
     * has taken it (its buffer is back with the camera).
     */
    public static void feed(Bitmap image) throws InterruptedException {
        Camera camera = current;
        Camera.Size size = camera.getParameters().getPreviewSize();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(ShadowCamera.getLastOpenedCameraId(), info);
        int turned = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - FRONT_MOUNTING) % 360 : 0;
        if (turned != 0) {
            // what the turned sensor sees of the upright image
            android.graphics.Matrix turn = new android.graphics.Matrix();
            turn.postRotate(turned);
            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), turn, true);
        }
        CameraFeed feed = org.robolectric.shadow.api.Shadow.extract(camera);
        byte[] frame = feed.getAddedCallbackBuffers().isEmpty() ? null : feed.getAddedCallbackBuffers().get(0);
        byte[] data = nv21(image, size.width, size.height);
        if (frame != null && frame.length == data.length) {
            System.arraycopy(data, 0, frame, 0, data.length);
            data = frame;
        }
        int before = count(feed, data);
        feed.invokePreviewCallback(data);
        long end = System.currentTimeMillis() + 20000;
        while (count(feed, data) <= before && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    private static int count(CameraFeed feed, byte[] buffer) {
        while (true) {
            try {
                int n = 0;
                for (byte[] b : feed.getAddedCallbackBuffers().toArray(new byte[0][])) {
                    if (b == buffer) {
                        n++;
                    }
                }
                return n;
            } catch (java.util.ConcurrentModificationException e) {
                // the frame thread gave a buffer back meanwhile: count again
            }
        }
    }

    /** The configuration a caller hands a capture screen for the given image. */
    public static IcarCapture_Configuration config(IcarCapture_Configuration.IcarCaptureImage image) {
        IcarCapture_Configuration config = new IcarCapture_Configuration();
        config.typeCaptureImage = image;
        return config;
    }

    /** Starts the screen as its callers do (camera permission granted) and shows it. */
    public static <T extends Activity> T start(Class<T> screen, Intent extras) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The display's next frame: the UI thread runs for the given time and the screen is drawn. */
    public static void display(Activity screen, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        android.view.View root = screen.getWindow().getDecorView();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new android.graphics.Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static Sensor accelerometer;
    private static Sensor magnetometer;

    /** The phone's accelerometer and magnetometer, which the face liveness screen reads. */
    public static void sensors() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(manager).addSensor(accelerometer);
        shadowOf(manager).addSensor(magnetometer);
    }

    /** The phone's sensors read gravity and the earth's field as a phone held so reads them. */
    public static void hold(Activity screen, float[] gravity) {
        ShadowSensorManager manager = shadowOf((SensorManager) screen.getSystemService(Context.SENSOR_SERVICE));
        manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity).build());
        manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{0f, 20f, -40f}).build());
    }

    /** Runs the UI thread until the screen finishes (or 30 s pass). */
    public static void waitUntilFinished(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
