package com.albetix.plugin.logingidf;

import android.webkit.CookieManager;

import com.albetix.plugin.logingidf.service.LoginGidfService;
import com.albetix.plugin.logingidf.support.LoginGidfUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the GIDF login for the hybrid code and keeps the session cookie in the web view's cookie
 * store, where the native parts read it.
 *
 * login [{url, parameters, statusResponse, cookieName}]: POST of the parameters without following
 * redirects; statusResponse maps each status to the name of the parameter holding its redirect
 * url. loginGet [{url, parameters, statusResponse, cookieName}]: the same through GET with the
 * kept cookie.
 * invokeUrlGet [{url}]: GET with the kept cookie, answers the body.
 */
public class LoginGidfPlugin extends CordovaPlugin {

    public static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    public static void setCookie(String url, String cookie) {
        CookieManager.getInstance().setCookie(url, cookie);
        CookieManager.getInstance().flush();
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) {
        if (!"login".equals(action) && !"loginGet".equals(action) && !"invokeUrlGet".equals(action)) {
            return false;
        }
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                HashMap<String, Object> result = invoke(action, args.optJSONObject(0));
                if ("OK".equals(result.get("RESULTADO"))) {
                    callbackContext.success(new JSONObject(result));
                } else {
                    result.put("MENSAJE", LoginGidfUtils.messageForErrorCode((Integer) result.get("CODIGO")));
                    callbackContext.error(new JSONObject(result));
                }
            }
        });
        return true;
    }

    private HashMap<String, Object> invoke(String action, JSONObject data) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("RESULTADO", "KO");
        result.put("CODIGO", LoginGidfUtils.LOGINGIDF_ERROR_REQUIRED_FIELD);
        String url = data != null ? data.optString("url", "") : "";
        if ("".equals(url)) {
            return result;
        }
        try {
            if ("invokeUrlGet".equals(action)) {
                return LoginGidfService.invokeUrlGet(url, getCookie(url));
            }
            String cookieName = data.optString("cookieName", "");
            JSONObject parameters = data.optJSONObject("parameters");
            JSONObject statusResponse = data.optJSONObject("statusResponse");
            if ("".equals(cookieName) || statusResponse == null || parameters == null) {
                return result;
            }
            Map<String, Object> params = new HashMap<String, Object>();
            Map<String, String> urlsRedirect = new HashMap<String, String>();
            for (Iterator<String> it = parameters.keys(); it.hasNext(); ) {
                String key = it.next();
                params.put(key, parameters.get(key));
            }
            for (Iterator<String> it = statusResponse.keys(); it.hasNext(); ) {
                String status = it.next();
                String parameter = statusResponse.getString(status);
                if (!params.containsKey(parameter)) {
                    result.put("CODIGO", LoginGidfUtils.LOGINGIDF_ERROR_STATUSRESPONSE);
                    return result;
                }
                urlsRedirect.put(status, String.valueOf(params.get(parameter)));
            }
            result = "login".equals(action)
                    ? LoginGidfService.invokeUrlRedirectWithCookie(url, params, urlsRedirect, cookieName)
                    : LoginGidfService.invokeUrlGetRedirectWithCookie(url, params, urlsRedirect, cookieName, getCookie(url));
            if ("OK".equals(result.get("RESULTADO")) && result.get("COOKIE") != null) {
                setCookie(url, (String) result.get("COOKIE"));
            }
        } catch (JSONException e) {
            result.put("CODIGO", LoginGidfUtils.LOGINGIDF_ERROR_GENERIC);
        }
        return result;
    }
}
