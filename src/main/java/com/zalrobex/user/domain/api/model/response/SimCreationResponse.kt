/*
 * Gson model of a SIM creation response that carries only the ids of the created device relation
 * and line-plan relation.
 */
package com.zalrobex.user.domain.api.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SimCreationResponse {

    class RelationLinePlan {
        @Expose
        @SerializedName("id")
        val id: Int = 0
    }

    class RelationWeplanDevice {
        @Expose
        @SerializedName("id")
        val id: Int = 0
    }

    /**
     * Read from the JSON key relationWeplanAccountDeviceIdentity, which differs from the property
     * name.
     */
    @Expose
    @SerializedName("relationWeplanAccountDeviceIdentity")
    val relationWeplanDevice = RelationWeplanDevice()

    @Expose
    @SerializedName("relationLinePlan")
    val relationLinePlan = RelationLinePlan()

}
