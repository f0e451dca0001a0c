package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

/**
 * Enum for the possible device types connected to the router
 */
public enum DeviceType {

    USB,
    /**
     * Any alternate name is accepted when reading, but writing always uses "Wifi".
     */
    @SerializedName(value = "Wifi", alternate = {"Wifi24", "Wifi50", "wl0", "wifi0"})
    WIFI,
    @SerializedName(value = "Ethernet", alternate = "eth0.0")
    ETHERNET;
}
