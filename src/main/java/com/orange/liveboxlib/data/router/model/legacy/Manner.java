/*
 * Gson converts these constants to and from the JSON strings Combined and Split.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

public enum Manner {
    @SerializedName ("Combined")
    COMBINED,
    @SerializedName ("Split")
    SPLIT
}
