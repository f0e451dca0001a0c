package com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response;

import org.json.JSONObject;

/**
 * A class which inherits this interface will listen for callbacks from the MFP Push API when a request has completed.
 *
 */
public interface MFPPushInternalResponseListener {

    /**
     * This method is called when the request completes successfully.
     *
     * @param response A reference to an MFPPushResponse object.
     */
    void onSuccess(MFPPushResponse response);
    /**
     *
     * This method is called when the request fails.
     *
     * @param response A reference to an MFPPushResponse object.
     * @param t A Throwable describing the failure.
     * @param extendedInfo A JSONObject.
     */
    void onFailure(MFPPushResponse response, Throwable t, JSONObject extendedInfo);
}
