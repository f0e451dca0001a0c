package com.zalrobex.weplansdk.domain.call.acquisition.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.call.CallType
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable

/**
 * A call with the network it went through: the cells, the time on each technology and the
 * average signal.
 */
interface CallDataReadable {
    val type: CallType
    val durationRealInMillis: Long
    val startDate: WeplanDate
    val endDate: WeplanDate get() = startDate.plusMillis(durationRealInMillis.toInt())
    val phoneNumber: String
    val dataUsage: Long
    val networkAtStart: Network
    val connectionAtStart: Connection
    val networkAtEnd: Network
    val connectionAtEnd: Connection
    val callStartCellData: CellDataReadable?
    val callEndCellData: CellDataReadable?
    val cellDataList: List<CellDataReadable>
    val countryCode: String
    val voWifiAvailableStart: Boolean
    val voWifiAvailableEnd: Boolean
    val subscriptionId: String get() = ""

    fun hasCsFallback(): Boolean
    val `2gDurationInMillis`: Long
    val `3gDurationInMillis`: Long
    val `4gDurationInMillis`: Long
    val wifiDurationInMillis: Long
    val unknownDurationInMillis: Long
    val handOverCount: Int

    val averageDbm: Double get() = averageDbm(cellDataList)
    val cdmaAverageDbm: Double get() = averageDbm(cellDataList.filter { it.type == CellDataReadable.Type.CDMA })
    val gsmAverageDbm: Double get() = averageDbm(cellDataList.filter { it.type == CellDataReadable.Type.GSM })
    val wcdmAverageDbm: Double get() = averageDbm(cellDataList.filter { it.type == CellDataReadable.Type.WCDMA })
    val lteAverageDbm: Double get() = averageDbm(cellDataList.filter { it.type == CellDataReadable.Type.LTE })

    /**
     * The mean signal of the cells that have a valid one; 0 without any.
     */
    private fun averageDbm(cells: List<CellDataReadable>): Double =
        cells.mapNotNull { it.signalStrength?.takeIf { signal -> signal.isValid() }?.dbm }.average()
            .takeUnless { it.isNaN() } ?: 0.0
}
