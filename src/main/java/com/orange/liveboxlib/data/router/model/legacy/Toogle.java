/*
 * Two-state enum that Gson reads and writes as "Enabled" or "Disabled" through its SerializedName
 * annotations.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

public enum Toogle {

    @SerializedName("Enabled")
    ENABLED,

    @SerializedName("Disabled")
    DISABLED;

}
