/*
 * Wraps one activationRule boolean, false by default, and serializes it with Gson.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

class WifiScheduleActivationRule(
    @SerializedName("activationRule")
    var activationRule: Boolean = false,
    ): Serializable
{
    // A default instance yields the JSON object with activationRule set to false.
    override fun serialize(): String {
        val gson: Gson = GsonBuilder().create()
        return gson.toJson(this)
    }

    override fun toString(): String {
        return  serialize()
    }
}
