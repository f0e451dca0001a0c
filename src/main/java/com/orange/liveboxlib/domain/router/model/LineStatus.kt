/*
 * Phone line states, each with its JSON spelling.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.annotations.SerializedName

/**
 * Line status
 */
enum class LineStatus {
    @SerializedName("Up")
    UP,
    @SerializedName("Initializing")
    INITIALIZING,
    @SerializedName("Registering")
    REGISTERING,
    @SerializedName("Unregistering")
    UNREGISTERING,
    @SerializedName("Error")
    ERROR,
    @SerializedName("Testing")
    TESTING,
    @SerializedName("Quiescent")
    QUIESCENT,
    /**
     * Reading accepts both "Disabled" and "Down" as DISABLED, but writing always emits "Disabled",
     * so a "Down" value does not survive a round trip.
     */
    @SerializedName(value = "Disabled", alternate = ["Down"])
    DISABLED
}
