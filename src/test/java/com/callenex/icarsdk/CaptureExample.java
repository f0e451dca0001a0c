package com.callenex.icarsdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;
import com.callenex.icarsdk.newCapture.ImageQualityInfo;
import com.callenex.icarsdk.newCapture.base.IcarCaptureActivity_Base;
import com.callenex.icarsdk.newCapture.captureDoc.autofoto.IcarCaptureActivity_CaptureDocAF;
import com.callenex.icarsdk.newCapture.captureDoc.base.IcarCaptureActivity_CaptureDoc;
import com.callenex.icarsdk.newCapture.faceDetection.base.IcarCaptureActivity_Face;
import com.callenex.icarsdk.newCapture.faceDetection.liveness.IcarCaptureActivity_FaceLiveness;
import com.callenex.icarsdk.newCapture.mrz.IcarCaptureActivity_Mrz;
import com.callenex.icarsdk.newCapture.mrz.IcarParsedMRZ;
import com.callenex.icarsdk.newCapture.noCredits.IcarCaptureActivity_NoCredits;
import com.callenex.icarsdk.newCapture.test.IcarCaptureActivity_Test;
import com.callenex.icarsdk.utils.IcarActivityShowCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import android.app.Activity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The capture SDK's README example (mvn test -Dtest=CaptureExample [-Dcard=FILE] [-Dface=FILE]):
 * starts the capture SDK's screens as their callers do (the automatic and manual document
 * capture, the MRZ reader, the face capture without and with liveness, the help screens, the
 * no-credits screen and the camera test harness), the camera showing the card and the face (the
 * made images, the made face blinking for the liveness, or the given files, a given face held
 * still), the user pressing what each screen asks for, and prints how each screen ends and what it
 * stored or showed.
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

    private static <T extends Activity> T run(Class<T> screen, Intent extras, Bitmap view, int frames, int cancel) throws Exception {
        CameraFeed.install(view);
        T activity = CameraFeed.start(screen, extras);
        frames(activity, view, frames);
        ended(activity, cancel);
        return activity;
    }

    private static void frames(Activity activity, Bitmap view, int frames) throws Exception {
        for (int i = 0; i < frames && !activity.isFinishing(); i++) {
            CameraFeed.feed(view);
            Thread.sleep(200);
            CameraFeed.display(activity, 500);
        }
    }

    /** How the screen ended: one that found nothing to capture is cancelled by the user. */
    private static void ended(Activity activity, int cancel) throws Exception {
        CameraFeed.waitUntilFinished(activity);
        if (!activity.isFinishing()) {
            System.out.println(activity.getClass().getSimpleName() + ": nothing captured, the user cancels");
            activity.findViewById(cancel).performClick();
        }
        System.out.println(activity.getClass().getSimpleName() + ": result " + shadowOf(activity).getResultCode());
    }

    /** The user opens the screen's help from its help button, and closes it. */
    private static void help(Activity screen) throws Exception {
        screen.findViewById(R.id.button_open_help).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        Activity help = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
        Drawable shown = ((ImageView) help.findViewById(R.id.imageView)).getDrawable();
        help.findViewById(R.id.button_close_help).performClick();
        System.out.println(help.getClass().getSimpleName() + ": shows a " + shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight()
                + " picture, closed " + help.isFinishing());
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
        run(IcarCaptureActivity_CaptureDocAF.class, new Intent().putExtra("ServerConfig", front), card, 10, R.id.button_cancel);
        stored(IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT);

        // The manual capture: the help opened and closed, then the capture button pressed.
        CameraFeed.install(card);
        IcarCaptureActivity_CaptureDoc manual = CameraFeed.start(IcarCaptureActivity_CaptureDoc.class,
                new Intent().putExtra("ServerConfig", CameraFeed.config(IcarCapture_Configuration.IcarCaptureImage.IMAGE_BACK)));
        help(manual);
        frames(manual, card, 11);
        manual.findViewById(R.id.button_manual_capture).performClick();
        ended(manual, R.id.button_cancel);
        stored(IcarCapture_Configuration.IcarCaptureImage.IMAGE_BACK);

        Bitmap zone = Bitmap.createBitmap(card.getWidth() * 51 / 80, card.getHeight() * 383 / 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(zone);
        canvas.drawColor(Color.DKGRAY);
        canvas.drawBitmap(card, -card.getWidth() * 145 / 800f, -card.getHeight() * 230 / 600f, null);
        Activity mrz = run(IcarCaptureActivity_Mrz.class, new Intent().putExtra("ServerConfig", new IcarCapture_Configuration())
                .putExtra("IcarParsedMRZ", new IcarParsedMRZ()), zone, 10, R.id.button_cancel);
        IcarParsedMRZ parsed = shadowOf(mrz).getResultIntent() == null ? null
                : (IcarParsedMRZ) shadowOf(mrz).getResultIntent().getSerializableExtra("IcarParsedMRZ");
        if (parsed != null) {
            System.out.println("  MRZ:\n" + parsed.mrzLines + "\n  checks " + parsed.globalIntegrity + ", " + parsed.fieldsIntegrity.replace('\n', ' ')
                    + "\n  " + parsed.fields.replace("\n", "\n  "));
        }

        Bitmap person = image("face", TestImages.face());
        IcarCapture_Configuration face = CameraFeed.config(IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE);
        face.faceWithLiveness = false;
        run(IcarCaptureActivity_Face.class, new Intent().putExtra("ServerConfig", face), person, 20, R.id.BtnCancel);
        stored(IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE);

        // The face with liveness: the help opened and closed, the phone held upright, a blink (the
        // made face's eyes open, shut, open again); a given picture is held still, a frame every 5 s.
        IcarImage.removeImage(RuntimeEnvironment.getApplication(), IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE);
        CameraFeed.sensors();
        CameraFeed.install(person);
        IcarCaptureActivity_FaceLiveness liveness = CameraFeed.start(IcarCaptureActivity_FaceLiveness.class,
                new Intent().putExtra("ServerConfig", CameraFeed.config(IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE)));
        help(liveness);
        CameraFeed.hold(liveness, new float[]{0f, 9.8f, 0.3f});
        boolean made = System.getProperty("face", "").isEmpty();
        TextView asks = liveness.findViewById(R.id.icar_sdk_info);
        for (int i = 0; i < 10 && !liveness.isFinishing(); i++) {
            boolean shut = made && (i == 2 || i == 3);
            CameraFeed.feed(made ? TestImages.face(!shut) : person);
            CameraFeed.display(liveness, made ? 500 : 5000);
            System.out.println("  " + (made ? "eyes " + (shut ? "shut" : "open") : "the picture") + ": \"" + asks.getText() + "\"");
        }
        ended(liveness, R.id.button_cancel);
        if (shadowOf(liveness).getResultCode() == IcarCaptureActivity_Base.RESULT_TIMEOUT) {
            System.out.println("  the screen timed out: the face never blinked");
        }
        stored(IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE);

        // No credits left: the screen says so, and the user leaves it.
        IcarCaptureActivity_NoCredits noCredits = Robolectric.buildActivity(IcarCaptureActivity_NoCredits.class,
                new Intent(RuntimeEnvironment.getApplication(), IcarCaptureActivity_NoCredits.class)).setup().get();
        System.out.println("IcarCaptureActivity_NoCredits: shows \"" + ((TextView) noCredits.findViewById(R.id.doc_inside)).getText() + "\"");
        noCredits.findViewById(R.id.button_cancel).performClick();
        ended(noCredits, R.id.button_cancel);

        // The camera test harness: the chosen settings start the test capture, which reads the frames' colour.
        CameraFeed.install(card);
        IcarActivityShowCamera options = CameraFeed.start(IcarActivityShowCamera.class, new Intent());
        options.findViewById(R.id.StartCapture).performClick();
        Intent started = shadowOf(options).getNextStartedActivityForResult().intent;
        System.out.println("IcarActivityShowCamera: starts " + started.getComponent().getShortClassName() + " with " + started.getExtras());
        IcarCaptureActivity_Test test = CameraFeed.start(IcarCaptureActivity_Test.class, started);
        CameraFeed.feed(card);
        List<ShadowLog.LogItem> colour = ShadowLog.getLogsForTag("Color: ");
        System.out.println("IcarCaptureActivity_Test: the frame's colour " + (colour.isEmpty() ? "not read" : colour.get(colour.size() - 1).msg));
        test.findViewById(R.id.button_cancel).performClick();
        ended(test, R.id.button_cancel);
    }
}
