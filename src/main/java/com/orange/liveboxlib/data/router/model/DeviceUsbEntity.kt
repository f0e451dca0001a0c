/*
 * Model of a USB device whose port, id and product strings default to empty; both serialize and
 * toString return it as JSON.
 */
package com.orange.liveboxlib.data.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

class DeviceUsbEntity(): Serializable {

    @SerializedName("Port")
    var port: String = ""

    /**
     * Gson reads this from either UsbDev or Hid and writes it as UsbDev.
     */
    @SerializedName("UsbDev", alternate = ["Hid"])
    var hid: String = ""

    @SerializedName("Product")
    var product: String = ""

    override fun serialize() = GsonBuilder().create().toJson(this)

    override fun toString(): String {
        return serialize()
    }
}
