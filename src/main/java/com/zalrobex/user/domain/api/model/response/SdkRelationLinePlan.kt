/*
 * Gson response model for a line-plan relation. It holds the relation id, the creation and end
 * timestamps as raw longs, and an optional nested device identity. Its getters wrap the timestamps
 * in WeplanDate and read the ids through the nested object.
 */
package com.zalrobex.user.domain.api.model.response

import com.zalrobex.utils.date.WeplanDate
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SdkRelationLinePlan {
    private class RelationWeplanDeviceIdentity {
        @Expose
        @SerializedName("id")
        val id: Int = 0

        @Expose
        @SerializedName("weplanAccountId")
        val weplanAccountId: Int = 0
    }

    @Expose
    @SerializedName("id")
    private val id: Int = 0

    @Expose
    @SerializedName("creationDatetime")
    private val creationTime: Long = 0L

    @Expose
    @SerializedName("endDatetime")
    private val endTime: Long = 0L

    @Expose
    @SerializedName("relationWeplanDeviceIdentity")
    private val relationWeplanDeviceIdentity: RelationWeplanDeviceIdentity? = null

    fun getCreationDate(): WeplanDate {
        return WeplanDate(creationTime)
    }

    fun getEndData(): WeplanDate {
        return WeplanDate(endTime)
    }

    /**
     * Both nested-id getters return 0 when relationWeplanDeviceIdentity is null.
     */
    fun getRwdId(): Int {
        return relationWeplanDeviceIdentity?.id ?: 0
    }

    fun getWeplanAccountId(): Int {
        return relationWeplanDeviceIdentity?.weplanAccountId ?: 0
    }

    fun getId(): Int {
        return id
    }
}
