package com.orange.liveboxlib.domain.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

/**
 * An access point of a Wi-Fi interface; remainingDuration (minutes) only while it is on for a
 * limited time.
 */
class AccessPoint(
    @SerializedName("idx")
    var idx: String?,
    @SerializedName("bssid")
    var bssid: String?,
    @SerializedName("ssid")
    var ssid: String?,
    @SerializedName("status")
    var status: APStatus?,
    @SerializedName("remainingDuration")
    var remainingDuration: Int? = null
) : Serializable {
    override fun serialize(): String {
        return GsonBuilder().create().toJson(this)
    }

    override fun toString(): String {
        return serialize()
    }
}
