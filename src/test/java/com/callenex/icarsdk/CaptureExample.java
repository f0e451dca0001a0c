package com.callenex.icarsdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;
import com.callenex.icarsdk.newCapture.ImageQualityInfo;
import com.callenex.icarsdk.newCapture.captureDoc.autofoto.IcarCaptureActivity_CaptureDocAF;
import com.callenex.icarsdk.newCapture.faceDetection.base.IcarCaptureActivity_Face;
import com.callenex.icarsdk.newCapture.mrz.IcarCaptureActivity_Mrz;
import com.callenex.icarsdk.newCapture.mrz.IcarParsedMRZ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The capture SDK's README example (mvn test -Dtest=CaptureExample [-Dcard=FILE] [-Dface=FILE]):
 * starts the automatic document capture, the MRZ reader and the face capture as their callers
 * do, the camera showing the card and the face (the made images, or the given files), and
 * prints how each screen ends and what it stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureExample {

    /** The picture of the file -Dproperty names, or made when none is given. */
    public static Bitmap image(String property, Bitmap made) {
        String file = System.getProperty(property, "");
        Bitmap image = file.isEmpty() ? made : BitmapFactory.decodeFile(file);
        if (image == null) {
            throw new IllegalArgumentException("-D" + property + ": no image in " + file);
        }
        return image;
    }

    private static <T extends Activity> T run(Class<T> screen, Intent extras, Bitmap view, int frames) throws Exception {
        CameraFeed.install(view);
        T activity = CameraFeed.start(screen, extras);
        for (int i = 0; i < frames && !activity.isFinishing(); i++) {
            CameraFeed.feed(view);
            Thread.sleep(200);
            CameraFeed.display(activity, 500);
        }
        CameraFeed.waitUntilFinished(activity);
        System.out.println(screen.getSimpleName() + ": result " + shadowOf(activity).getResultCode());
        return activity;
    }

    private static void stored(IcarCapture_Configuration.IcarCaptureImage side) throws Exception {
        if (!IcarImage.existBitmapFile(RuntimeEnvironment.getApplication(), side)) {
            System.out.println("  nothing stored");
            return;
        }
        ImageQualityInfo q = IcarImage.getImageQualityInfo(RuntimeEnvironment.getApplication(), side);
        System.out.println("  stored " + side + ": " + q.value_imageSize_w + "x" + q.value_imageSize_h + ", size " + q.imageSize
                + ", blur " + q.blurred + ", highlights " + q.highlight + ", illumination " + q.illumination);
    }

    @Test
    public void run() throws Exception {
        Bitmap card = image("card", TestImages.document());
        IcarCapture_Configuration front = CameraFeed.config(IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT);
        run(IcarCaptureActivity_CaptureDocAF.class, new Intent().putExtra("ServerConfig", front), card, 10);
        stored(IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT);

        Bitmap zone = Bitmap.createBitmap(card.getWidth() * 51 / 80, card.getHeight() * 383 / 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(zone);
        canvas.drawColor(Color.DKGRAY);
        canvas.drawBitmap(card, -card.getWidth() * 145 / 800f, -card.getHeight() * 230 / 600f, null);
        Activity mrz = run(IcarCaptureActivity_Mrz.class, new Intent().putExtra("ServerConfig", new IcarCapture_Configuration())
                .putExtra("IcarParsedMRZ", new IcarParsedMRZ()), zone, 10);
        IcarParsedMRZ parsed = shadowOf(mrz).getResultIntent() == null ? null
                : (IcarParsedMRZ) shadowOf(mrz).getResultIntent().getSerializableExtra("IcarParsedMRZ");
        if (parsed != null) {
            System.out.println("  MRZ:\n" + parsed.mrzLines + "\n  checks " + parsed.globalIntegrity + ", " + parsed.fieldsIntegrity.replace('\n', ' ')
                    + "\n  " + parsed.fields.replace("\n", "\n  "));
        }

        IcarCapture_Configuration face = CameraFeed.config(IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE);
        face.faceWithLiveness = false;
        run(IcarCaptureActivity_Face.class, new Intent().putExtra("ServerConfig", face), image("face", TestImages.face()), 20);
        stored(IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE);
    }
}
