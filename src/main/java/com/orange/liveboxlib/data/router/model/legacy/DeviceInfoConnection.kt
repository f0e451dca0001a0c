/*
 * Holds one connected device as Gson reads it from legacy router JSON, with each field bound to
 * its JSON key; when a key is absent the field keeps its default. DevicesMapper.toDevice turns
 * these into Device objects.
 */
package com.orange.liveboxlib.data.router.model.legacy

import com.google.gson.annotations.SerializedName

 class DeviceInfoConnection {

    @SerializedName("physAddress")
    var mac: String = ""

    @SerializedName("ipAddress")
    var ip: String = ""

    @SerializedName("ipV6Address")
    var ipV6: String = ""

    @SerializedName("alias")
    var alias: String = "Unknown"

    @SerializedName("hostName")
    var hostName: String = ""

    @SerializedName("interfaceType")
    var interfaceType: DeviceType = DeviceType.ETHERNET

    @SerializedName("active")
    var active: Boolean = false

    @SerializedName("lastConnection")
    var lastConnection: String? = null

    /**
     * Has no SerializedName, so Gson binds it to a key named blocked.
     */
    var blocked: Boolean = false
}
