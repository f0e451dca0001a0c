/*
 * Models a Wi-Fi rule with an id, start and end strings and a day list, all empty by default.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

class WifiRule(
    @SerializedName("id")
    var id: String="",
    @SerializedName("start")
    var start: String="",
    @SerializedName("end")
    var end: String="",
    @SerializedName("days")
    var days: List<Day> = emptyList()
   ): Serializable
{
    // With the defaults, the output holds empty strings and an empty days array.
    override fun serialize(): String {
        val gson: Gson = GsonBuilder().create()
        return gson.toJson(this)
    }

    override fun toString(): String {
        return  serialize()
    }
}
