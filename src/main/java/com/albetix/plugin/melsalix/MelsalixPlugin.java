/*
 * Passes key-value parameters from the web layer to the MelsaLix SDK through one Cordova action
 * run on the thread pool. The first argument object supplies the key and value given to
 * MelsaLix.getInstance, and later objects are merged into a map passed to putAll. The callback
 * gets an empty object on success or a status KO object on any failure.
 */
package com.albetix.plugin.melsalix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melsalix.sdk.MelsaLix;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova Plugin para arrancar y enviar Eventos a Melsalix
 */
public class MelsalixPlugin extends CordovaPlugin {
    /**
     * Only the "melsalix" action is handled; any other action returns false, so Cordova reports it
     * as invalid.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if ("melsalix".equals(action)) {
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    executeMelsalix(args, callbackContext);
                }
            });

            result = true;
        }
        return result;
    }

    /**
     * Procesa todos los eventos enviado desde Cordova
     */
    private void executeMelsalix(JSONArray args, CallbackContext callbackContext) {
        JSONObject result = new JSONObject();
        Context context = this.getContext();
        Activity activity = this.getActivity();
        // Bound to the main looper, so anything the SDK posts through it runs on the UI thread
        // although this method runs on a pool thread.
        Handler mHandler = new Handler(Looper.getMainLooper()) {
        };
        try {
            JSONObject params = args.getJSONObject(0);
            MelsaLix melsalix = MelsaLix.getInstance(activity, context, false, true, params.getString("key"), params.getString("value"), null, mHandler, false);
            Map<String, String> mapParams = new HashMap<String, String>();
            // Starts at 1 because args[0] went to getInstance; for
            // [{key:a,value:1},{key:b,value:2}] the map is {b=2}, and a repeated key keeps its
            // last value.
            for (int i = 1; i < args.length(); ++i) {
                JSONObject param = args.getJSONObject(i);
                mapParams.put(param.getString("key"), param.getString("value"));
            }
            melsalix.putAll(mapParams);
            callbackContext.success(result);
        } catch (Exception e) {
            try {
                result.put("status", "KO");
                // A null exception message leaves out the message entry, since JSONObject.put
                // removes a key given null.
                result.put("message", e.getMessage());
                callbackContext.error(result);
            } catch (JSONException jsone) {
                callbackContext.error(new JSONObject());
            }
        }
        System.out.println(result.toString());

    }

    private Context getContext() {
        return this.cordova.getActivity().getApplicationContext();
    }

    private Activity getActivity() {
        return this.cordova.getActivity();
    }
}
