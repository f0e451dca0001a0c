package com.orange.liveboxlib.domain.router.model

import com.google.gson.annotations.SerializedName

/**
 * Day of the week of a Wi-Fi schedule rule, written in JSON as its three-letter name.
 */
enum class Day {
    @SerializedName("Mon")
    MONDAY,
    @SerializedName("Tue")
    TUESDAY,
    @SerializedName("Wed")
    WEDNESDAY,
    @SerializedName("Thu")
    THURSDAY,
    @SerializedName("Fri")
    FRIDAY,
    @SerializedName("Sat")
    SATURDAY,
    @SerializedName("Sun")
    SUNDAY
}
