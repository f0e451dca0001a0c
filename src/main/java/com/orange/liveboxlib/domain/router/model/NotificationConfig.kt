/*
 * Holds which events should trigger notifications (lost calls, IP change, new LAN device) and the
 * address they go to, serialized by Gson.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

/**
 * The Kotlin property is named email but its JSON key is "emailAddress". It defaults to an empty
 * string rather than null, so the key is always written.
 */
class NotificationConfig(@field:SerializedName("lostCalls")
                         var lostCalls: Boolean, @field:SerializedName("ipChanged")
                         var ipChanged: Boolean, @field:SerializedName("newLanDevice")
                         var newLanDevice: Boolean, @field:SerializedName("emailAddress")
                         var email: String = "") : Serializable {

    override fun serialize(): String {
        return GsonBuilder().create().toJson(this)
    }

    override fun toString(): String {
        return serialize()
    }
}
