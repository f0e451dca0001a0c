package com.albetix.plugin.escaneo;

import android.app.Activity;

import com.callenex.icarsdk.CameraFeed;
import com.orange.miorange.JsBridge;
import com.orange.miorange.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import es.fenroren.econtratokyc.AppSession;
import es.fenroren.econtratokyc.ScanUser;
import es.fenroren.econtratokyc.bean.BeanValidacion;
import es.fenroren.econtratokyc.bean.TypeDocId;
import standins.ScanDocId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EscaneoPluginTest {

    @BeforeClass
    public static void server() throws Exception {
        ScanDocId.start();
    }

    /** Calls escanearDoc; the scan's screens run as the user and the camera do. */
    private static JsBridge.Result scan(String args) throws Exception {
        JsBridge js = JsBridge.startApp(null);
        MainActivity activity = js.controller.get();
        List<JsBridge.Result> results = js.await(js.exec("Escaneo", "escanearDoc", new JSONArray(args)), 5000, () -> {
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            if (asked != null) {
                ScanUser.answer(activity, asked.intent, asked.requestCode);
            }
        });
        return results.get(results.size() - 1);
    }

    private static void assertValidated(JsBridge.Result result) throws Exception {
        assertEquals(1, result.status);
        JSONObject bean = new JSONObject(result.message);
        assertFalse(bean.getString("processId").isEmpty());
        assertEquals("ORANGE", bean.getString("marca"));
        assertEquals("miorange", bean.getString("systemID"));
        assertEquals("TITULAR", bean.getString("documentOwner"));
        assertTrue(bean.getString("sfid").startsWith("SF-"));
        assertEquals("OK", bean.getString("authenticity")); // read off the card's machine-readable zone
        assertEquals("BAA000589", bean.getString("docNumber"));
        assertEquals("CARMEN", bean.getString("name"));
        assertEquals("ESPANOLA", bean.getString("surname2"));
        assertEquals("01/01/1980", bean.getString("birthdate"));
    }

    @Test
    public void aDniIsCapturedOnBothSidesValidatedAndAnswered() throws Exception {
        assertValidated(scan("[{\"tipoDoc\":\"DNI\"}]"));
        assertTrue(AppSession.getInstance().getLocalImages().imageBackReadyToSend);
    }

    @Test
    public void aPassportScannedAfterADniIsCapturedOnItsPageOnlyAndAnswersItsOwnHolder() throws Exception {
        assertValidated(scan("[{\"tipoDoc\":\"DNI\"}]"));
        JSONObject bean = new JSONObject(scan("[{\"tipoDoc\":\"PASAPORTE\"}]").message);
        assertFalse(AppSession.getInstance().getLocalImages().imageBackReadyToSend);
        assertEquals("PAB123456", bean.getString("docNumber"));
        assertEquals("JAVIER ANDRES", bean.getString("name"));
        assertEquals("OK", bean.getString("authenticity"));
    }

    @Test
    public void eachDocumentTypeIsHandedToTheScanAndACancelledScanAnswersNothingRead() throws Exception {
        String[][] types = {{"TARJETA_RESIDENTE", "RESIDENT_CARD"}, {"CIF", "IDENTITY"}, {"NIE", "OTROS"}};
        for (String[] type : types) {
            JsBridge js = JsBridge.startApp(null);
            MainActivity activity = js.controller.get();
            String id = js.exec("Escaneo", "escanearDoc", new JSONArray("[{\"tipoDoc\":\"" + type[0] + "\"}]"));
            js.await(id, 300);
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            BeanValidacion bean = (BeanValidacion) asked.intent.getSerializableExtra("paramIn");
            assertEquals(TypeDocId.valueOf(type[1]), bean.getTypeDoc());

            shadowOf(activity).callOnActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null);
            List<JsBridge.Result> results = js.await(id, 1000);
            assertEquals("{}", results.get(results.size() - 1).message);
        }
    }

    @Test
    public void withoutTheDocumentTypeTheCallAnswersKo() throws Exception {
        JsBridge.Result result = scan("[{}]");
        assertEquals(9, result.status);
        assertEquals("KO", new JSONObject(result.message).getString("status"));
        assertEquals("No value for tipoDoc", new JSONObject(result.message).getString("message"));
    }
}
