/*
 * Carries WAN connection data and renders it as JSON, mapping technology and protocol to the
 * connTechnology and connProtocol keys.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

class Wan(
    @SerializedName("connTechnology")
    var technology: String,
    @SerializedName("connProtocol")
    var protocol: String,
    @SerializedName("mac")
    var mac: String,
    @SerializedName("internetAccess")
    var internetAccess: Boolean = false,
    @SerializedName("publicIp")
    var publicIp: String? = null,
) : Serializable
{
    // Gson omits null fields by default, so publicIp is absent from the output until it is set.
    override fun serialize(): String {
        val gson: Gson = GsonBuilder().create()
        return gson.toJson(this)
    }

    override fun toString(): String {
        return  serialize()
    }
}
