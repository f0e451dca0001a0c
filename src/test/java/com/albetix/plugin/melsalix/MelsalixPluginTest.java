package com.albetix.plugin.melsalix;

import com.orange.miorange.JsBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MelsalixPluginTest {

    @Test
    public void theEventsParametersReachTheAnalyticsSdkAndAMissingOneAnswersKo() throws Exception {
        JsBridge js = JsBridge.startApp(null);
        JsBridge.Result sent = js.call("Melsalix", "melsalix", new JSONArray("[{\"key\":\"app\",\"value\":\"miOrange\"},"
                + "{\"key\":\"pagina\",\"value\":\"mis consumos\"},{\"key\":\"pagina\",\"value\":\"mi línea\"}]"));
        assertEquals(1, sent.status);
        assertTrue(ShadowLog.getLogsForTag("MelsaLix").stream()
                .anyMatch(log -> log.msg.equals("event app=miOrange&pagina=mi%20l%C3%ADnea")));
        // The next event goes with its own first pair.
        js.call("Melsalix", "melsalix", new JSONArray("[{\"key\":\"seccion\",\"value\":\"tarifas\"},{\"key\":\"origen\",\"value\":\"ñandú & co\"}]"));
        assertEquals("event seccion=tarifas&origen=%C3%B1and%C3%BA%20%26%20co", ShadowLog.getLogsForTag("MelsaLix").get(1).msg);

        JsBridge.Result missing = js.call("Melsalix", "melsalix", new JSONArray("[{\"key\":\"app\"}]"));
        assertEquals(9, missing.status);
        assertEquals("KO", new JSONObject(missing.message).getString("status"));
    }
}
