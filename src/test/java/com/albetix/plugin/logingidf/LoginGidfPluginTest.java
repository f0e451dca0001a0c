package com.albetix.plugin.logingidf;

import com.orange.miorange.JsBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.Gidf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginGidfPluginTest {

    static final String AUTH = "https://auth.example/osp_auth/";
    private JsBridge js;

    /** The login call's argument: user and password, and where the server sends each outcome. */
    public static JSONArray login(String user, String password) throws Exception {
        return new JSONArray().put(new JSONObject().put("url", AUTH).put("cookieName", Gidf.COOKIE_NAME)
                .put("parameters", new JSONObject().put("wt-msisdn", user).put("wt-pwd", password)
                        .put("goto", "https://portal.example/goto.html").put("gotoOnFail", "https://portal.example/fail.html")
                        .put("gotoOnBlacklist", "https://portal.example/blacklist.html"))
                .put("statusResponse", new JSONObject().put("OK", "goto").put("FAIL", "gotoOnFail").put("BLACKLIST", "gotoOnBlacklist")));
    }

    @Before
    public void setUp() throws Exception {
        Gidf.start();
        js = JsBridge.startApp(null);
    }

    @Test
    public void loginKeepsTheSessionCookieThatLaterCallsSend() throws Exception {
        JSONObject ok = new JSONObject(js.call("LoginGidf", "login", login("600000001", "clave-600")).message);
        assertEquals("OK", ok.getString("URLREDIRECT"));
        assertTrue(LoginGidfPlugin.getCookie(AUTH).startsWith(Gidf.COOKIE_NAME + "="));

        JSONObject me = new JSONObject(js.call("LoginGidf", "invokeUrlGet", new JSONArray("[{\"url\":\"" + AUTH + "me\"}]")).message);
        assertEquals("{\"user\":\"600000001\"}", me.getString("RESPONSE"));
        JSONArray renew = login("", "");
        renew.getJSONObject(0).put("url", AUTH + "?goto=https://portal.example/goto.html&gotoOnFail=https://portal.example/fail.html");
        JSONObject again = new JSONObject(js.call("LoginGidf", "loginGet", renew).message);
        assertEquals("OK", again.getString("URLREDIRECT"));
        assertFalse(again.isNull("COOKIE"));
    }

    @Test
    public void refusedAndBlacklistedLoginsKeepNoCookie() throws Exception {
        JSONObject refused = new JSONObject(js.call("LoginGidf", "login", login("600000001", "mala")).message);
        assertEquals("FAIL", refused.getString("URLREDIRECT"));
        assertTrue(refused.isNull("COOKIE"));
        JSONObject blacklisted = new JSONObject(js.call("LoginGidf", "login", login("600000666", "clave-666")).message);
        assertEquals("BLACKLIST", blacklisted.getString("URLREDIRECT"));
        assertNull(LoginGidfPlugin.getCookie(AUTH));
    }

    @Test
    public void missingFieldsAndUnknownStatusParametersAnswerTheirCodes() throws Exception {
        JsBridge.Result missing = js.call("LoginGidf", "login", new JSONArray("[{\"url\":\"" + AUTH + "\"}]"));
        assertEquals(9, missing.status);
        assertEquals(-2, new JSONObject(missing.message).getInt("CODIGO"));
        JSONArray badStatus = login("600000001", "clave-600");
        badStatus.getJSONObject(0).getJSONObject("statusResponse").put("OK", "noSuchParameter");
        JSONObject answer = new JSONObject(js.call("LoginGidf", "login", badStatus).message);
        assertEquals(-3, answer.getInt("CODIGO"));
        assertFalse(answer.isNull("MENSAJE"));
        assertEquals(-5, new JSONObject(js.call("LoginGidf", "invokeUrlGet",
                new JSONArray("[{\"url\":\"https://nowhere.example/\"}]")).message).getInt("CODIGO"));
    }
}
