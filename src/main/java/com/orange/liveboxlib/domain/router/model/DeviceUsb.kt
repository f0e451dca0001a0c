/*
 * Models one USB device on the router by port, hid and product, each defaulting to an empty
 * string, and renders itself as JSON through Gson.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

class DeviceUsb(@field:SerializedName("port")
                var port: String = "", @field:SerializedName("hid")
                var hid: String = "", @field:SerializedName("product")
                var product: String = "") : Serializable {

    override fun serialize(): String {
        return GsonBuilder().create().toJson(this)
    }

    /**
     * Returns the same JSON as serialize().
     */
    override fun toString(): String {
        return serialize()
    }
}
