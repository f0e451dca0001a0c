/*
 * Measures data traffic between two snapshots of device state. Each doSnapshot call captures the
 * traffic counters and the connection, network, cell, Wi-Fi and tethering state in an
 * UpdatedLastData. When the stored baseline lastData is ready, the counter differences become a
 * timed consumption record, which is sent to the listener together with derived cell data. The new
 * snapshot is then handed to lastDataManager. lastData is read from lastDataManager once, and
 * every delta and label is taken against it.
 */
package com.zalrobex.weplansdk.domain.data.acquisition

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.model.TimedInternetConsumption
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LastDataManager
import com.zalrobex.weplansdk.domain.data.acquisition.repository.NetworkIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.TrafficUsage
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.CellDataIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable
import com.zalrobex.weplansdk.domain.tethering.TetheringRepository
import com.zalrobex.weplansdk.domain.tethering.TetheringStatus

class ClassicDataAcquisitionController(
    private val trafficUsage: TrafficUsage,
    private val dataConnectionIdentifier: DataConnectionIdentifier,
    private val wifiIdentifier: WifiSsidIdentifier,
    private val networkIdentifier: NetworkIdentifier,
    private val cellDataIdentifier: CellDataIdentifier,
    private val tetheringRepository: TetheringRepository,
    private val lastDataManager: LastDataManager<ClassicLastData>) : DataAcquisitionController {

    // Read once when the controller is created.
    override val lastData: ClassicLastData = lastDataManager.get()

    override fun doSnapshot(consumptionListener: DataAcquisitionController.ConsumptionListener) {
        val updatedLastData = UpdatedLastData(
            trafficUsage,
            dataConnectionIdentifier,
            wifiIdentifier,
            networkIdentifier,
            cellDataIdentifier,
            tetheringRepository
        )

        // The listener is only called when the baseline is ready, so a call whose baseline has an
        // unassigned network type only stores its snapshot.
        if (isLastDataReady()) {
            val timedInternetData = createTimedInternetData(updatedLastData)
            notifyConsumptionChanged(consumptionListener, timedInternetData)
            // Consumption is reported first; notifyCellDataGenerated makes no call when lastData
            // has no cell data.
            notifyCellDataGenerated(consumptionListener, timedInternetData)
        }

        // Runs whether or not anything was reported, and after the listener calls.
        lastDataManager.update(updatedLastData)
    }

    /**
     * The new snapshot supplies only the counters; connection, network and SSID come from
     * lastData, so traffic counted since that snapshot is tagged with the state recorded at its
     * start.
     */
    private fun createTimedInternetData(data: ClassicLastData): TimedInternetDataReadable {
        // bits holds the bytesIn difference and bytes the bytesOut difference, in the order
        // withConsumption takes them; for example, bytesIn of 1000 then 1500 gives 500.
        val bits = data.bytesIn - lastData.bytesIn
        val bytes = data.bytesOut - lastData.bytesOut

        val timedInternetDataBuilder = TimedInternetConsumption.Builder()
            .withConsumption(bits, bytes)
            .withDatetime(WeplanDateUtils.now())
            .withConnectionType(lastData.connection)
            .withNetworkType(lastData.networkType)
            .withDuration(durationBetweenSnapshots)

        // Wi-Fi records keep the SSID; for any other connection, enabled tethering replaces the
        // connection type set above with TETHERING.
        if (lastData.connection == Connection.WIFI) {
            timedInternetDataBuilder.withSsidInfo(lastData.ssidInfo)
        } else {
            if (lastData.tetheringStatus.isEnabled()) {
                timedInternetDataBuilder.withConnectionType(Connection.TETHERING)
            }
        }

        return timedInternetDataBuilder.build()
    }

    // Snapshot of the current traffic, connection, cell and tethering state.
    class UpdatedLastData(
        trafficUsage: TrafficUsage,
        dataConnectionIdentifier: DataConnectionIdentifier,
        wifiIdentifier: WifiSsidIdentifier,
        networkIdentifier: NetworkIdentifier,
        cellDataIdentifier: CellDataIdentifier,
        tetheringRepository: TetheringRepository) : ClassicLastData {

        // This value is saved so it is unmodifiable (avoid repeated call return different value).
        private val timestampMillis = WeplanDateUtils.nowMillis()
        /**
         * Declared before cellData because the cellData initializer reads networkType, whose
         * getter returns this field, and properties initialize in declaration order.
         */
        private val network: Network = networkIdentifier.getNetwork()
        private val roaming: Boolean = dataConnectionIdentifier.getCurrentConnection().isRoaming

        /**
         * Each read builds a new WeplanDate from the fixed timestamp, so repeated reads give the
         * same instant.
         */
        override val datetime: WeplanDate
            get() = WeplanDate(timestampMillis)
        override val connection: Connection =
            dataConnectionIdentifier.getCurrentConnection().connectionType
        override val networkType: Network
            get() = network
        /**
         * Carrier cell data first; if that is null, a fallback chosen by the network's coverage,
         * which may itself be null.
         */
        override val cellData: CellDataReadable? =
            cellDataIdentifier.currentCarrierCellData
                ?: cellDataIdentifier.getCurrentCellDataFallback(networkType.coverage)
        override val bytesIn: Long = trafficUsage.getBytesIn()
        override val bytesOut: Long = trafficUsage.getBytesOut()
        override val ssidInfo: SsidInfoReadable? = wifiIdentifier.getSsidInfo()
        override val tetheringStatus: TetheringStatus = tetheringRepository.tetheringStatus

        override fun isRoaming(): Boolean = roaming
    }

    /**
     * Defaults of 0 bytes and DISABLED tethering let a baseline without stored values still be
     * read.
     */
    interface ClassicLastData : DataAcquisitionController.LastData {

        val bytesIn: Long
            get() = 0
        val bytesOut: Long
            get() = 0
        val tetheringStatus: TetheringStatus
            get() = TetheringStatus.DISABLED
    }
}
