/*
 * Base class for a single router operation. It holds the Cordova handles, the router and the reply
 * channel for one call, and turns a router Response into a JSON string sent to JavaScript.
 * configure must be called before execute or onComplete, because both depend on the fields it
 * sets.
 */
package com.albetix.plugin.milivebox.router;

import static com.albetix.plugin.milivebox.router.Constants.CODE_TAG;
import static com.albetix.plugin.milivebox.router.Constants.DATA_TAG;
import static com.albetix.plugin.milivebox.router.Constants.EMPTY_RESPONSE;

import com.orange.liveboxlib.Router;
import com.orange.liveboxlib.domain.router.model.Response;
import com.orange.liveboxlib.domain.router.model.interfaces.ResponseCallback;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRouterAction implements ResponseCallback {

    protected CallbackContext callbackContext;

    protected CordovaInterface cordovaInterface;

    protected CordovaWebView cordovaWebView;

    protected Router router;

    public void configure(CordovaInterface cordovaInterface, CordovaWebView cordovaWebView, Router router, CallbackContext callbackContext) {
        this.router = router;
        this.cordovaInterface = cordovaInterface;
        this.cordovaWebView = cordovaWebView;
        this.callbackContext = callbackContext;
    }

    public abstract void execute(JSONArray jsonArray) throws JSONException;

    public abstract String getName();

    @Override
    public void onComplete(Response response) {
        try {
            String result = this.generateResponse(response.getCode(), response.getData());
            if (response.getSuccess()) {
                callbackContext.success(result);
            } else {
                callbackContext.error(result);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();

            this.callbackContext.error(EMPTY_RESPONSE);
        }
    }

    /**
     * putOpt leaves out a null value, so code 200 with data "ok" gives both keys, while code 200
     * with null data gives only {"code":200}. data is stored as a string, so any JSON text inside
     * it arrives escaped rather than nested.
     */
    protected String generateResponse(int code, String data) throws org.json.JSONException {
        JSONObject resultJson = new JSONObject();
        resultJson.putOpt(CODE_TAG, code);
        resultJson.putOpt(DATA_TAG, data);

        return resultJson.toString();
    }
}
