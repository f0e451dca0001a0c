/*
 * Gson maps the JSON strings "Up" and "Down" to UP and DOWN.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

public enum WifiStatus {
    @SerializedName("Up")
    UP,
    @SerializedName("Down")
    DOWN
}
