package es.fenroren.econtratokyc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.CaptureExample;
import com.callenex.icarsdk.TestImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import es.fenroren.econtratokyc.bean.TypeDocId;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's and the user's part in a document scan (the start command and the tests): runs the
 * app's own screen that a caller started for a result (ScandocActivity, the capture screens,
 * ShowPreview), each screen it starts in turn, and hands its result back to the caller. The camera
 * shows a made card (the front without its machine-readable zone, the back with it) or passport's
 * page, or the picture of -Dcard (the side with that zone), -Dfront (a card's front) and -Dpassport
 * (a passport's page) where given; on ShowPreview the user taps "Está bien", and confirms a dialog as shown (a retry).
 */
public final class ScanUser {

    private ScanUser() {
    }

    /** Runs the screen that asked names and answers the caller; false when it is no screen of the app. */
    public static boolean answer(Activity caller, Intent asked, int requestCode) {
        if (asked.getComponent() == null) {
            return false;
        }
        Class<? extends Activity> screen;
        try {
            screen = Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return false;
        }
        System.out.println("  screen " + screen.getSimpleName());
        shadowOf(caller).getNextStartedActivity(); // the same start, as the plain list holds it
        Bitmap card = null;
        if (screen.getName().startsWith("com.callenex.icarsdk.")) {
            IcarCapture_Configuration config = (IcarCapture_Configuration) asked.getSerializableExtra("ServerConfig");
            boolean mrz = config.typeCaptureImage != IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT;
            card = AppSession.getInstance().datos.getTypeDoc() == TypeDocId.PASSPORT
                    ? CaptureExample.image("passport", TestImages.passport())
                    : CaptureExample.image(mrz ? "card" : "front", TestImages.document(mrz));
            CameraFeed.install(card);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, asked).setup();
        Activity activity = controller.get();
        try {
            for (int i = 0; card != null && i < 10 && !activity.isFinishing(); i++) {
                CameraFeed.feed(card);
                Thread.sleep(200);
                CameraFeed.display(activity, 500);
            }
            if (activity instanceof ShowPreview) {
                activity.findViewById(R.id.buttonEstaBien).performClick();
            }
            long end = System.currentTimeMillis() + 60000;
            while (!activity.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                if (dialog instanceof AlertDialog && !(dialog instanceof android.app.ProgressDialog) && dialog.isShowing()) {
                    System.out.println("  dialog shown, the user confirms it");
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                for (org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
                        next != null; next = shadowOf(activity).getNextStartedActivityForResult()) {
                    answer(activity, next.intent, next.requestCode);
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        controller.pause().stop().destroy();
        System.out.println("  screen " + screen.getSimpleName() + " ends: " + shadowOf(activity).getResultCode());
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return true;
    }
}
