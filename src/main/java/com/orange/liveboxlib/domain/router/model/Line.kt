/*
 * A telephone line with a name and a LineStatus. It serializes to JSON and can also build a
 * two-entry string map.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

import java.util.HashMap

class Line(@field:SerializedName("name")
           var name: String = "", @field:SerializedName("status")
           var status: LineStatus = LineStatus.DISABLED) : Serializable {

    override fun serialize(): String {
        return GsonBuilder().create().toJson(this)
    }

    /**
     * Puts the line's name under "Phone" and the fixed string "7000" under "Duration"; the status
     * is not included.
     */
    fun toMap(): Map<String, String> {
        val result = HashMap<String, String>()
        result["Phone"] = this.name
        result["Duration"] = "7000"
        return result
    }
}
