package com.orange.liveboxlib.data.router.model;

import com.google.gson.annotations.SerializedName;

/**
 * Enum for the possible wifi security types
 */
public enum WifiSecurity {

    @SerializedName("WEP")
    WEP,
    /**
     * WPA and WPA2 share the single wire value "WPA/WPA2".
     */
    @SerializedName("WPA/WPA2")
    WPA,
    @SerializedName("Nothing")
    NONE
}
