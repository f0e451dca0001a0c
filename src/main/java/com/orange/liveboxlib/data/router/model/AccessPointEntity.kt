/*
 * Gson model of a router access point with JSON keys Id, Status and Frequency; serialize builds a
 * default Gson and writes the object as JSON, which toString also returns.
 */
package com.orange.liveboxlib.data.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.APStatus
import com.orange.liveboxlib.domain.router.model.Frequency
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

class AccessPointEntity(
    @SerializedName("Id")
    var id: String,

    @SerializedName("Status")
    var status: APStatus,

    @SerializedName("Frequency")
    var frequency: Frequency

): Serializable {

    override fun serialize(): String {

        return GsonBuilder().create().toJson(this)
    }

    override fun toString(): String {
        return serialize()
    }
}
