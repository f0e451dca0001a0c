/*
 * Delivers the deep link held in MainActivity.deeplinkDetected to the web layer through a Cordova
 * callback that stays open. execute stores the caller's callback in a static field, keeps it open
 * with a NO_RESULT, then pushes the current link. sendDeepLinkDataToHybridCode can be called again
 * later through getInstance to push another OK result on the same callback.
 */
package com.albetix.plugin.deeplinks;

import com.orange.miorange.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

import tools.ToolsMiOrange;

public class DeepLinksPlugin extends CordovaPlugin {

    public static final String TAG = "DeepLinksPlugin";

    /**
     * Static, so every later push goes to the callback from the most recent execute call; each
     * call replaces it.
     */
    private static CallbackContext callbackHybrid;

    // ------------------------------ MÉTODOS BASE ------------------------------

    private static DeepLinksPlugin instance = null;

    public static DeepLinksPlugin getInstance() {
        return instance;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Set on every initialize, so getInstance returns null until the plugin has been
        // initialized.
        instance = this;
        super.initialize(cordova, webView);
        ToolsMiOrange.showCustomDebugLog(TAG, " Inicializado");

    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        ToolsMiOrange.showCustomDebugLog(TAG, " Executed!");
        callbackHybrid = callbackContext;

        final DeepLinksPlugin self = this;
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
                // Keeping the callback open lets later OK results reach the same JavaScript
                // handler, not just the first one.
                pluginResult.setKeepCallback(true);
                callbackContext.sendPluginResult(pluginResult);
                self.sendDeepLinkDataToHybridCode();
            }
        });
        return true;
    }

    public void sendDeepLinkDataToHybridCode() {
        String deeplinkDetected = MainActivity.deeplinkDetected;
        ToolsMiOrange.showCustomDebugLog(TAG, "sendDeepLinkDataToHybridCode: " + deeplinkDetected);
        // Nothing is sent while either the link or the callback is missing. The link is not
        // cleared here, so each call sends the same value again.
        if (deeplinkDetected != null && callbackHybrid != null) {
            ToolsMiOrange.showCustomDebugLog(TAG, "url enviada a híbrido");
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, deeplinkDetected);
            pluginResult.setKeepCallback(true);
            callbackHybrid.sendPluginResult(pluginResult);
        }
    }
}
