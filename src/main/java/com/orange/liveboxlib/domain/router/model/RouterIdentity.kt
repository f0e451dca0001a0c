/*
 * Identifies the router a client sees: management mode, router type, login state, and the BSSID
 * and SSID of its network, serialized with Gson.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.data.router.model.RouterType
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable
import com.orange.liveboxlib.util.nullIfEmpty

class RouterIdentity(managedType: ManagedType, routerType: RouterType, logged: Boolean = false, bssid: String = "", ssid: String = ""): Serializable {

    @SerializedName("managedType")
    var managedType: ManagedType = ManagedType.NOT_MANAGED

    @SerializedName("routerType")
    var routerType: RouterType = RouterType.NONE

    @SerializedName("logged")
    var logged: Boolean = false

    @SerializedName("bssid")
    var bssid: String? = null

    @SerializedName("ssid")
    var ssid: String? = null

    /**
     * Runs after the property initializers above, so the constructor arguments always replace
     * those defaults. bssid and ssid pass through nullIfEmpty, which is why those fields are
     * nullable even though the parameters are not.
     */
    init {
        this.managedType = managedType
        this.routerType = routerType
        this.logged = logged
        this.bssid = bssid.nullIfEmpty()
        this.ssid = ssid.nullIfEmpty()
    }

    override fun serialize(): String {
        return GsonBuilder().create().toJson(this)
    }
}
