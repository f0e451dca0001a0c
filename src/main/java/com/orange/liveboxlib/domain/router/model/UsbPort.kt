/*
 * Describes a USB port as JSON-serializable data; every field has a default, so an instance can be
 * built with no arguments.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

class UsbPort(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("version")
    var version: String = "",
    @SerializedName("connected")
    var connected: Boolean = false,
    @SerializedName("status")
    var status: APStatus = APStatus.DOWN

) : Serializable
{
    // Builds a fresh Gson per call; JSON keys come from the SerializedName annotations.
    override fun serialize(): String {
        val gson: Gson = GsonBuilder().create()
        return gson.toJson(this)
    }

    override fun toString(): String {
        return  serialize()
    }

}
