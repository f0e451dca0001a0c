package com.ibm.mobilefirstplatform.clientsdk.android.push.internal.response;

import java.util.Map;

import org.json.JSONObject;

/**
 *  This interface describes the structure of MFP Push objects that hold data from the response of an MFP Push API request.<p>
 *
 *  For instance, MFPPushResponse is used in {@link MFPPushInternalResponseListener} to provide information on an MFP Push API request.
 *
 */
public interface MFPPushResponse {
    /**
     * @return The response status code as an integer.<p>
     * 200 When successful<p>
     * 400 For bad request<p>
     * 401 For authentication errors<p>
     * 404 Page not found
     */
    int getStatus();
    /**
     * @return A Map of information in the header of the response.
     */
    Map<String, String> getHeaders();
    /**
     * @param responseJSON A JSONObject that will be set as the response from the MFP Push API.
     */
    void setResponseJSON(JSONObject responseJSON);
    /**
    * @return The body of the response as a JSONObject.
    */
    JSONObject getResponseJSON();
    /**
    * @param responseText A string response for an API request.
    */
    void setResponseText(String responseText);
    /**
    * @return The body of the response as a string.
    */
    String getResponseText();
    /**
     * @param status The status code to be used for the class.
     */
    void setStatus(int status);
    /**
    * @return A string error message describing why it failed.
    */
    String getErrorMessage();
    /**
    * @param errorMessage An error message to set for the class.
    */
    void setErrorMessage(String errorMessage);
    /**
    * @return The error code as a string.
    */
    String getErrorCode();
    /**
    * @param errorCode An error code value to set for the class.
    */
    void setErrorCode(String errorCode);
    /**
     * @param name A name for a header.
     * @param value The value to assign to the header.
     */
    void setHeader(String name, String value);

    /**
     * @return A string description of the instance.
     */
    @Override
    String toString();
}
