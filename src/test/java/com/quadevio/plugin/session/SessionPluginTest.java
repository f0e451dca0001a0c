package com.quadevio.plugin.session;

import com.orange.miorange.JsBridge;
import com.orange.widget.LineaWidget;
import com.orange.widget.ManagerWidgetConsumo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SessionPluginTest {

    @Test
    public void theStoredSessionIsReadBackWholeAndResetEmptiesIt() throws Exception {
        JsBridge js = JsBridge.startApp(null);
        ManagerWidgetConsumo.storeLinesToSelect(js.controller.get(), new ArrayList<>(List.of("600000001")));
        JSONObject data = new JSONObject("{\"username\":\"600000001\",\"password\":\"clave-600\",\"type\":\"MSISDN\","
                + "\"MSISDN\":\"600000001\",\"name\":\"Ana\",\"imageURI\":\"content://fotos/ana.png\",\"remember\":true}");
        js.await(js.exec("Session", "setSessionData", new JSONArray().put(data)), 500);

        JSONObject session = new JSONObject(js.call("Session", "getSessionData", new JSONArray()).message);
        for (String key : new String[] {"username", "password", "type", "MSISDN", "name", "imageURI", "remember"}) {
            assertEquals(key, data.get(key), session.get(key));
        }
        LineaWidget widget = ManagerWidgetConsumo.getImageAliasToSelect(js.controller.get());
        assertEquals("Ana", widget.getAlias());
        assertEquals("content://fotos/ana.png", widget.getImageUri());

        js.await(js.exec("Session", "resetSessionData", new JSONArray()), 500);
        assertEquals("", new JSONObject(js.call("Session", "getSessionData", new JSONArray()).message).getString("username"));
    }
}
