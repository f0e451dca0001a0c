/*
 * Gson maps the JSON strings "Home" and "Guest" to HOME and GUEST; WlanAccessPoint.isGuest tests
 * for GUEST.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

public enum WifiType {
    @SerializedName("Home")
    HOME,
    @SerializedName("Guest")
    GUEST
}
