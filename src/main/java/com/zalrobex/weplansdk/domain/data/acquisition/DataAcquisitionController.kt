/*
 * Defines the contract for a data acquisition controller and default logic built on its lastData
 * baseline. LastData supplies fallback values for a baseline. isLastDataReady,
 * durationBetweenSnapshots and the cell-data helpers all read lastData. The notify methods turn a
 * timed consumption record into calls on a ConsumptionListener.
 */
package com.zalrobex.weplansdk.domain.data.acquisition

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.cell_data.CurrentNetworkCellData
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable

interface DataAcquisitionController : AcquisitionController<DataAcquisitionController.ConsumptionListener> {

    interface ConsumptionListener {

        fun onCellDataGenerated(networkCellData : NetworkCellData)
        fun onGeneralConsumptionChanged(internetData: TimedInternetDataReadable, cellData: CellDataReadable?)
    }

    interface LastData {
        val datetime: WeplanDate
            get() {
                return WeplanDateUtils.now().withTimeAtStartOfDay()
            }

        val networkType: Network
            get() = Network.NETWORK_TYPE_UNASSIGNED

        val connection: Connection
            get() = Connection.UNKNOWN

        fun isRoaming(): Boolean = false

        val cellData: CellDataReadable?
            get() = null

        val ssidInfo: SsidInfoReadable?
            get() = null
    }

    val lastData: LastData

    /**
     * UNASSIGNED is also LastData's default networkType, so a baseline that does not override it
     * is never ready.
     */
    fun isLastDataReady(): Boolean {
        return lastData.networkType != Network.NETWORK_TYPE_UNASSIGNED
    }

    /**
     * Measures from the later of the baseline time and today's midnight, so a duration never spans
     * midnight: a baseline at 23:50 yesterday and now at 00:10 gives 10 minutes, and a baseline
     * with the default datetime gives the time since midnight.
     */
    val durationBetweenSnapshots: Long
        get() {
            val lastTime = lastData.datetime
            val todayTime = WeplanDateUtils.now().withTimeAtStartOfDay()

            val startTime = maxOf(lastTime.millis, todayTime.millis)
            return WeplanDateUtils.nowMillis() - startTime
        }

    /**
     * Returns null when lastData has no cell data; otherwise it builds the result from that cell
     * data.
     */
    fun createCellData(internetData: TimedInternetDataReadable): NetworkCellData? {
        var cellData: NetworkCellData? = null

        lastData.cellData?.let {
            cellData = generateNetworkCellData(it, internetData)
        }

        return cellData
    }

    /**
     * Copies duration, connection type, network type, start time, received and sent bytes, and
     * SSID info from the consumption record onto the given cell data.
     */
    fun generateNetworkCellData(cellData: CellDataReadable,
                                totalInternetData: TimedInternetDataReadable): NetworkCellData {
        return CurrentNetworkCellData.Builder()
            .withCellData(cellData)
            .withDuration(totalInternetData.durationInMillis)
            .withConnectionType(totalInternetData.connectionType)
            .withNetworkType(totalInternetData.networkType)
            .withTime(totalInternetData.dateTimeStart)
            .withDataConsumption(totalInternetData.bytesReceived, totalInternetData.bytesSent)
            .withWifiInfo(totalInternetData.ssidInfo)
            .build()
    }

    fun notifyCellDataGenerated(consumptionListener: ConsumptionListener,
                                internetData: TimedInternetDataReadable) {
        val cellDataGenerated = createCellData(internetData)

        // No listener call is made when no cell data could be built.
        if (cellDataGenerated != null) {
            consumptionListener.onCellDataGenerated(cellDataGenerated)
        }
    }

    fun notifyConsumptionChanged(consumptionListener: ConsumptionListener,
                                 internetData: TimedInternetDataReadable) {
        // Passes the baseline's cell data, which may be null, rather than the cell data of the
        // latest snapshot.
        consumptionListener.onGeneralConsumptionChanged(internetData, lastData.cellData)
    }
}
