/*
 * Holds a Wi-Fi interface's id, status and frequency, all required, and converts it to JSON.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

class WifiInterface
    (
        @SerializedName("id")
        var id: String,
        @SerializedName("status")
        var status: APStatus,
        @SerializedName("frequency")
        var frequency: Frequency,
    ): Serializable
{
    override fun serialize(): String {
        val gson: Gson = GsonBuilder().create()
        return gson.toJson(this)
    }

    // Returns JSON rather than a field list, so logs show the serialized form.
    override fun toString(): String {
        return  serialize()
    }
}
