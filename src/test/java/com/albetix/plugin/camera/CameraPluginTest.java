package com.albetix.plugin.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.orange.miorange.AppStart;
import com.orange.miorange.JsBridge;
import com.orange.miorange.MainActivity;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraPluginTest {

    @Test
    public void aPictureTakenOrChosenComesBackCroppedSquare() throws Exception {
        JsBridge js = JsBridge.startApp(null);
        assertSquareCrop(take(js, "camera", null));
        assertSquareCrop(take(js, "gallery", null));
        assertSquareCrop(take(js, "chooser", DialogInterface.BUTTON_POSITIVE));
        assertSquareCrop(take(js, "chooser", DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void withoutTheCameraPermissionTheUserIsToldAndNothingStarts() throws Exception {
        JsBridge js = JsBridge.startApp(null);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        js.await(js.exec("Camera", "camera", new JSONArray()), 300);
        assertEquals("Debes dar permiso a la App para acceder a la cámara.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(shadowOf(js.controller.get()).getNextStartedActivityForResult());
    }

    @Test
    public void aPickThatCantBeReadOrACropThatCantBeSavedAnswersAnError() throws Exception {
        JsBridge js = JsBridge.startApp(null);
        MainActivity activity = js.controller.get();
        // The gallery hands back a picture that is gone by the time it is read.
        String id = js.exec("Camera", "gallery", new JSONArray());
        List<JsBridge.Result> results = js.await(id, 5000, () -> {
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            if (asked != null) {
                shadowOf(activity).callOnActivityResult(asked.requestCode, Activity.RESULT_OK,
                        new Intent().setData(Uri.fromFile(new File("examples/gone.png"))));
            }
        });
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(results.size() - 1).status);

        // No room for the crop: a file stands where its folder goes.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "miOrange").createNewFile());
        assertEquals("Error guardando imagen crop", take(js, "camera", null));
    }

    /** Calls the action; the chooser's dialog gets the given button, the camera or gallery answers. */
    private static String take(JsBridge js, String action, Integer button) throws Exception {
        MainActivity activity = js.controller.get();
        String id = js.exec("Camera", action, new JSONArray());
        List<JsBridge.Result> results = js.await(id, 5000, () -> {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (button != null && dialog != null && dialog.isShowing()) {
                dialog.getButton(button).performClick();
                dialog.dismiss();
            }
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            if (asked != null) {
                AppStart.answer(activity, asked.intent, asked.requestCode);
            }
        });
        return results.get(results.size() - 1).message;
    }

    private static void assertSquareCrop(String path) {
        Bitmap crop = BitmapFactory.decodeFile(path);
        assertEquals(240, crop.getWidth());
        assertEquals(240, crop.getHeight());
    }
}
