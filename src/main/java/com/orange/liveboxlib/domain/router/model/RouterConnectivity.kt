/*
 * Reports whether the router has internet access and, optionally, its public IP. A null publicIp
 * is left out of Gson's JSON.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

class RouterConnectivity(@field:SerializedName("internetAccess")
                         var internetAccess: Boolean, @field:SerializedName("publicIp")
                         var publicIp: String? = null) : Serializable {

    override fun serialize(): String {
        return GsonBuilder().create().toJson(this)
    }
}
