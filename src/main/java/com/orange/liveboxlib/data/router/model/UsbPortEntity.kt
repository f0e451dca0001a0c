/*
 * Gson model of a USB port: connected flag, id, version, and an APStatus that defaults to DOWN.
 */
package com.orange.liveboxlib.data.router.model

import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.APStatus

class UsbPortEntity() {

    @SerializedName("Connected")
    var connected: Boolean = false

    @SerializedName("Id")
    var id: String =""

    @SerializedName("Version")
    var version: String = ""

    @SerializedName("Status")
    var status: APStatus = APStatus.DOWN
}
