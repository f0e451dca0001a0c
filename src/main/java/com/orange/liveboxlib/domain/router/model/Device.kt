package com.orange.liveboxlib.domain.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable
import com.orange.liveboxlib.data.router.model.legacy.DeviceType

/**
 * A device seen on the router's LAN. Null addresses and connection times are left out of the JSON.
 */
class Device(
    @SerializedName("mac")
    var mac: String?,
    @SerializedName("alias")
    var alias: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("ipV4")
    var ipV4: String? = null,
    @SerializedName("ipV6")
    var ipV6: String? = null,
    @SerializedName("type")
    var type: DeviceType?,
    @SerializedName("lastConnection")
    var lastConnection: String? = null,
    @SerializedName("blocked")
    var isInternetOn: Boolean
) : Serializable {
    override fun serialize(): String {
        return GsonBuilder().create().toJson(this)
    }

    override fun toString(): String {
        return serialize()
    }
}
