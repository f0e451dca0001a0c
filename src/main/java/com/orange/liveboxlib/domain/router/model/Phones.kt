/*
 * Pairs the overall phone status with its lines. Gson writes lines as a JSON array of objects with
 * "name" and "status" keys.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

class Phones(@field:SerializedName("status")
             var status: PhoneStatus, @field:SerializedName("lines")
             var lines: List<Line>) : Serializable {

    override fun serialize(): String {
        return GsonBuilder().create().toJson(this)
    }
}
