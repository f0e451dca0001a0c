package com.orange.liveboxlib.domain.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable
import com.orange.liveboxlib.data.router.model.legacy.Manner
import com.orange.liveboxlib.data.router.model.legacy.WifiType

/**
 * One access point in full: its credentials, radio settings and whether it can be scheduled.
 */
class AccessPointDetail(
    @SerializedName("idx")
    var idx: String?,
    @SerializedName("bssid")
    var bssid: String?,
    @SerializedName("ssid")
    var ssid: String?,
    @SerializedName("type")
    var type: WifiType?,
    @SerializedName("manner")
    var manner: Manner?,
    @SerializedName("status")
    var status: APStatus?,
    @SerializedName("password")
    var password: String?,
    @SerializedName("channel")
    var channel: Int? = null,
    @SerializedName("bandwidth")
    var bandwidth: String? = null,
    @SerializedName("mode")
    var mode: String? = null,
    @SerializedName("scheduleAllowed")
    var scheduleAllowed: Boolean = false
) : Serializable {
    override fun serialize(): String {
        return GsonBuilder().create().toJson(this)
    }

    override fun toString(): String {
        return serialize()
    }
}
