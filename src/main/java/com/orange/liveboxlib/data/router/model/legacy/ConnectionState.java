/*
 * Gson reads the strings "Connected", "Disconnected" and "Link_down?" into ACTIVE, NO_ACTIVE and
 * UNKOWN.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

public enum ConnectionState {

    @SerializedName("Connected")
    ACTIVE,
    @SerializedName("Disconnected")
    NO_ACTIVE,
    @SerializedName("Link_down?")
    UNKOWN
}
