package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

/**
 * Enum for the possible connection types to the router
 */
public enum ConnectionType {

    @SerializedName("Ethernet")
    ETHERNET,
    @SerializedName("Wifi")
    WIFI,
    /**
     * Each band has its own wire value, separate from plain "Wifi".
     */
    @SerializedName("Wifi50")
    WIFI_5GHZ,
    @SerializedName("Wifi24")
    WIFI_24GHZ
}
