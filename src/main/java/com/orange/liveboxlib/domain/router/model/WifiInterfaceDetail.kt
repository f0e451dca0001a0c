/*
 * Adds an access point list to the Wi-Fi interface fields; Gson writes that list as a nested JSON
 * array.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

class WifiInterfaceDetail(
    @SerializedName("id")
    var id: String,
    @SerializedName("status")
    var status: APStatus,
    @SerializedName("frequency")
    var frequency: Frequency,
    @SerializedName("accessPoints")
    var accessPoints: List<AccessPoint>
): Serializable {
    override fun serialize(): String {
        val gson: Gson = GsonBuilder().create()
        return gson.toJson(this)
    }

    /**
     * toString returns the JSON, including every access point, so large lists yield long strings.
     */
    override fun toString(): String {
        return  serialize()
    }

}
