/*
 * Three possible results of a USB extract request.
 */
package com.orange.liveboxlib.data.router.model.legacy;

public enum ExtractUsbResponse {
    SUCCESS,
    UNSECURE_EXTRACT,
    CONNECTION_ERROR
}
