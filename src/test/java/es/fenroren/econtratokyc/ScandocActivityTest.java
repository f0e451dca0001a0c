package es.fenroren.econtratokyc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.callenex.icarsdk.CameraFeed;
import com.callenex.icarsdk.TestImages;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import es.fenroren.econtratokyc.bean.BeanValidacion;
import es.fenroren.econtratokyc.bean.Marca;
import es.fenroren.econtratokyc.bean.Owner;
import es.fenroren.econtratokyc.bean.TypeDocId;
import standins.ScanDocId;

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
public class ScandocActivityTest {

    private static BeanValidacion bean(TypeDocId type) {
        BeanValidacion bean = new BeanValidacion(Marca.ORANGE, "miorange", Owner.TITULAR);
        bean.setTypeDoc(type);
        return bean;
    }

    private static IcarCapture_Configuration.IcarCaptureImage side(ShadowActivity.IntentForResult asked) {
        return ((IcarCapture_Configuration) asked.intent.getSerializableExtra("ServerConfig")).typeCaptureImage;
    }

    @Test
    public void theFrontIsRedoneOrFollowedByTheBackAndACancelledCaptureEndsWithoutData() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScandocActivity.class).putExtra("paramIn", bean(TypeDocId.IDENTITY));
        ScandocActivity scan = Robolectric.buildActivity(ScandocActivity.class, start).setup().get();
        ShadowActivity shadow = shadowOf(scan);
        assertEquals(IMAGE_FRONT, side(shadow.getNextStartedActivityForResult()));

        shadow.callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(ShowPreview.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadow.callOnActivityResult(2, Activity.RESULT_FIRST_USER, null); // redo
        assertEquals(IMAGE_FRONT, side(shadow.getNextStartedActivityForResult()));
        assertFalse(AppSession.getInstance().getLocalImages().imageFrontReadyToSend);

        shadow.callOnActivityResult(1, Activity.RESULT_OK, null);
        shadow.getNextStartedActivityForResult();
        shadow.callOnActivityResult(2, Activity.RESULT_OK, null); // the front is fine: the back follows
        assertEquals(IMAGE_BACK, side(shadow.getNextStartedActivityForResult()));

        shadow.callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        assertNull(shadow.getResultIntent());
    }

    /** A preview of the passport's page, stored as the capture stores it, whose upload the user confirms. */
    private static ShowPreview confirm() throws Exception {
        ShowPreview preview = Robolectric.buildActivity(ShowPreview.class).setup().get();
        preview.findViewById(R.id.buttonEstaBien).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (!preview.isFinishing() && !(retryOffered()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return preview;
    }

    private static boolean retryOffered() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
    }

    @Test
    public void aRefusedUploadIsOfferedAgainWhileRetriesRemainThenCancelled() throws Exception {
        ScanDocId.start();
        BeanValidacion bean = bean(TypeDocId.PASSPORT);
        bean.setProcessId("no-such-process"); // the server refuses it
        AppSession.getInstance().inicia(bean, 1);
        IcarImage.setImage(RuntimeEnvironment.getApplication(), TestImages.document(), IMAGE_FRONT);
        AppSession.getInstance().getLocalImages().imageFrontReadyToSend = true;

        ShowPreview preview = confirm();
        AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(preview.isFinishing());
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, shadowOf(preview).getResultCode());
        assertEquals(0, AppSession.getInstance().numReintentos);

        ShadowAlertDialog.reset();
        preview = confirm();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
    }

    /** Android ends the process while a screen of the scan is shown: the singleton session starts empty. */
    private static void processDeath() throws Exception {
        Field f = AppSession.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void aScanRecreatedAfterItsProcessEndedDuringTheCaptureGoesOnToTheBack() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScandocActivity.class).putExtra("paramIn", bean(TypeDocId.IDENTITY));
        ActivityController<ScandocActivity> c = Robolectric.buildActivity(ScandocActivity.class, start).setup();
        Bundle saved = new Bundle();
        c.pause().stop().saveInstanceState(saved);
        processDeath();
        ScandocActivity scan = Robolectric.buildActivity(ScandocActivity.class, start).setup(saved).get();
        ShadowActivity shadow = shadowOf(scan);
        shadow.callOnActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(ShowPreview.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadow.callOnActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(IMAGE_BACK, side(shadow.getNextStartedActivityForResult()));
        assertEquals(TypeDocId.IDENTITY, AppSession.getInstance().datos.getTypeDoc());
    }

    @Test
    public void aPreviewRecreatedAfterItsProcessEndedStillShowsTheSide() throws Exception {
        AppSession.getInstance().inicia(bean(TypeDocId.IDENTITY), 1);
        IcarImage.setImage(RuntimeEnvironment.getApplication(), TestImages.document(), IMAGE_FRONT);
        AppSession.getInstance().getLocalImages().imageFrontReadyToSend = true;
        ActivityController<ShowPreview> c = Robolectric.buildActivity(ShowPreview.class).setup();
        Bundle saved = new Bundle();
        c.pause().stop().saveInstanceState(saved);
        processDeath();
        ShowPreview preview = Robolectric.buildActivity(ShowPreview.class).setup(saved).get();
        assertEquals(1, AppSession.getInstance().numReintentos);
        preview.findViewById(R.id.buttonEstaBien).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
    }
}
