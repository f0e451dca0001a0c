package com.orange.liveboxlib.domain.router.model

import com.google.gson.annotations.SerializedName

/**
 * State of an access point, interface or USB port, as the router's API writes it.
 */
enum class APStatus {
    @SerializedName("Up")
    UP,
    @SerializedName("Down")
    DOWN,
    @SerializedName("Planned")
    PLANNED
}
