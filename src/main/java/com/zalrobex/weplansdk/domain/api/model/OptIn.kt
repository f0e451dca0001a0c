package com.zalrobex.weplansdk.domain.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity

/**
 * The remote settings request: the line, its network operator, the cells seen since the last
 * answer and the date each settings section was last updated.
 */
class OptIn(
    @Expose @SerializedName("mcc") val mcc: Int?,
    @Expose @SerializedName("mnc") val mnc: Int?,
    @Expose @SerializedName("idRelationLinePlan") val lineId: Int,
    @Expose @SerializedName("cellIdentities") val cellIdentityInfoList: List<CellIdentityInfo>,
    date: SettingsDate
) {
    @Expose @SerializedName("lastLocationUpdate") private val locationDate: Long = date.locationDate.millis
    @Expose @SerializedName("lastWifiUpdate") private val wifiDate: Long = date.wifiDate.millis
    @Expose @SerializedName("lastThroughputUpdate") private val throughputDate: Long = date.throughputDate.millis
    @Expose @SerializedName("lastPingUpdate") private val pingDate: Long = date.pingDate.millis
    @Expose @SerializedName("lastScanWifiUpdate") private val scanWifiDate: Long = date.scanWifiDate.millis
    @Expose @SerializedName("lastLocationGroupUpdate") private val locationGroupDate: Long = date.locationGroup.millis

    /**
     * Settings are asked for a registered line only.
     */
    fun isValid(): Boolean = lineId > 0

    interface SettingsDate {
        val locationDate: WeplanDate
        val wifiDate: WeplanDate
        val throughputDate: WeplanDate
        val pingDate: WeplanDate
        val scanWifiDate: WeplanDate
        val locationGroup: WeplanDate
    }

    class CellIdentityInfo(
        @Expose @SerializedName("cellId") val cellId: Int,
        @Expose @SerializedName("mcc") val mcc: Int,
        @Expose @SerializedName("mnc") val mnc: Int,
        @Expose @SerializedName("type") val type: String
    ) {
        companion object {
            fun get(cellIdentity: CellIdentity) = CellIdentityInfo(
                cellIdentity.cellId,
                cellIdentity.countryIdentifier,
                cellIdentity.networkCarrierIdentifier,
                CellIdentity.getType(cellIdentity).name
            )
        }
    }
}
