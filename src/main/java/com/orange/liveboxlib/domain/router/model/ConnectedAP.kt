package com.orange.liveboxlib.domain.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

/**
 * The access point this device is connected to.
 */
class ConnectedAP(
    @SerializedName("macAddress")
    var macAddress: String,
    @SerializedName("ssid")
    var ssid: String,
    @SerializedName("password")
    var password: String? = null
) : Serializable {
    override fun serialize(): String {
        return GsonBuilder().create().toJson(this)
    }

    override fun toString(): String {
        return serialize()
    }
}
