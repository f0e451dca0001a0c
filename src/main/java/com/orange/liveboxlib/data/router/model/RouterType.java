/*
 * Lists the router kinds plus unknown and none; Gson maps each constant to and from the string in
 * its SerializedName, e.g. "Livebox21" reads as LIVEBOX_2_1.
 */
package com.orange.liveboxlib.data.router.model;

import com.google.gson.annotations.SerializedName;

public enum RouterType {

    @SerializedName("Livebox20")
    LIVEBOX_2_0,
    @SerializedName("Livebox21")
    LIVEBOX_2_1,
    @SerializedName("Livebox22")
    LIVEBOX_2_2,
    @SerializedName("LiveboxApi")
    LIVEBOX_API,
    @SerializedName("Unknown")
    UNKNOWN,
    @SerializedName("None")
    NONE
}
