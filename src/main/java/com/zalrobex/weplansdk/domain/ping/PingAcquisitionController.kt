/*
 * Gathers a snapshot of cell, network, coverage, connection and Wi-Fi state on a background
 * thread, pings through the repository only when the serving cell changed or the stored cell data
 * is near expiry, and hands the result to a callback on the UI thread. getPingData drives the
 * flow: it reads every identifier, asks isPingNeeded whether to ping, then wraps the results in
 * CellPingSnapshot and WifiDataWithProviderInfo. The last pinged cell and the latest stored cell
 * data sit in companion-object fields, so every controller instance shares them and they persist
 * between calls.
 */
package com.zalrobex.weplansdk.domain.ping

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger.Log
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Coverage
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.acquisition.repository.CoverageIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.NetworkIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiDataIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.CellDataIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.repository.CellRepository
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.ping.model.NetworkCellPing
import com.zalrobex.weplansdk.domain.ping.model.PingInfo
import com.zalrobex.weplansdk.domain.ping.repository.PingAcquisitionRepository
import java.util.concurrent.Future
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class PingAcquisitionController(
    private val pingRepository: PingAcquisitionRepository,
    private val dataConnectionIdentifier: DataConnectionIdentifier,
    private val networkIdentifier: NetworkIdentifier,
    private val coverageIdentifier: CoverageIdentifier,
    private val cellDataIdentifier: CellDataIdentifier,
    private val wifiDataIdentifier: WifiDataIdentifier,
    private val cellRepository: CellRepository<CellDataSerializable>,
    private val wifiSsidIdentifier: WifiSsidIdentifier
) {
    /**
     * Returns the Future from doAsync; the callback fires only when both current cell data and a
     * ping result exist, so on skipped or failed pings it is never invoked.
     */
    fun getPingData(callback: (NetworkCellPing) -> Unit): Future<Unit> = doAsync {

        Log.tag("Ping").info("Calculating Ping Info...")

        // Taken before any reads so the snapshot's start time precedes the ping itself.
        val dateStart = WeplanDateUtils.now()
        val currentPassiveData = cellDataIdentifier.currentDataCellData
        val network = networkIdentifier.getNetwork()
        val coverage = coverageIdentifier.getCurrentCoverage()
        val connection = dataConnectionIdentifier.getCurrentConnection().connectionType
        val wifiData = wifiDataIdentifier.current
        val ssidInfo = wifiSsidIdentifier.getSsidInfo()
        // Must be assigned before isPingNeeded runs, because its expiry check reads this shared
        // field.
        latestCellDataSerializable = cellRepository.latest

        Log.tag("Ping").info("Asking for Ping Info with cellId: ${currentPassiveData?.cellId} and latestCellId: ${lastCellData?.cellId}")
        val pingInfo = if (currentPassiveData != null) {
            if (isPingNeeded(currentPassiveData)) {
                // A null from the repository yields a null pingInfo, which leaves lastCellData
                // untouched below.
                pingRepository.get()?.toSimplePingInfo()
            } else {
                Log.tag("Ping").info("Ping skipped due to repeated cell data")
                null
            }
        } else {
            null
        }

        // Only a successful ping records the cell, so a failed ping on a new cell lets the next
        // call try again instead of being treated as repeated.
        if (pingInfo != null) {
            lastCellData = currentPassiveData
        }

        // The three log branches separate missing cell data, a skipped or failed ping, and a
        // delivered result.
        uiThread {
            if (currentPassiveData != null) {
                if (pingInfo != null) {
                    Log.tag("Ping").info("Notifying Ping Info")
                } else {
                    Log.tag("Ping").info("Null Ping Info")
                }
            } else {
                Log.tag("Ping").info("Ping Skipped due to missing cellData")
            }
            if (currentPassiveData != null && pingInfo != null) {
                // Wi-Fi data is wrapped only when present; with no Wi-Fi the snapshot carries
                // null.
                val wifiDataWithProviderInfo = wifiData?.let {
                    withProviderInfo(it, ssidInfo)
                }

                callback(
                    CellPingSnapshot(
                        pingInfo,
                        currentPassiveData,
                        network,
                        coverage,
                        connection,
                        wifiDataWithProviderInfo,
                        dateStart
                    )
                )
            }
        }
    }

    /**
     * Returns true when no cell has been pinged yet or the cell id differs from the last pinged
     * one.
     */
    private fun isPingNeeded(current: CellDataReadable): Boolean {
        val currentCellId = current.cellId
        val lastStoredCellData = lastCellData
        if (lastStoredCellData != null && currentCellId == lastStoredCellData.cellId) {

            // Same cell: only ping again once the latest stored cell data is close to expiring
            val cellDataSerializable = latestCellDataSerializable
            if (cellDataSerializable != null) {
                // The ping is allowed five minutes before the stored window ends: dateTime 10:00
                // with granularity 15 gives 10:10, so the same cell is pinged again only after
                // 10:10.
                val futureDate = cellDataSerializable.dateTime.plusMinutes(
                    cellDataSerializable.granularityInMinutes - 5
                )

                return futureDate.isBeforeNow()
            }

            // Same cell with no stored cell data never triggers a ping.
            return false
        }
        return true
    }

    private fun withProviderInfo(wifiData: WifiData, ssidInfo: SsidInfoReadable?): WifiData {
        return WifiDataWithProviderInfo(wifiData, ssidInfo)
    }

    /**
     * Static to the class, so these values are shared by all instances and written from doAsync's
     * background thread.
     */
    companion object {
        private var lastCellData: CellDataReadable? = null
        private var latestCellDataSerializable: CellDataSerializable? = null
    }

    private class CellPingSnapshot(
        override val pingInfo: PingInfo,
        override val cellData: CellDataReadable,
        override val network: Network,
        override val coverage: Coverage,
        override val connection: Connection,
        override val wifiData: WifiData?,
        override val dateStart: WeplanDate
    ) : NetworkCellPing

    /**
     * Passes the five radio fields straight through to the wrapped WifiData and fills the provider
     * and IP-range fields from ssidInfo, using an empty string when ssidInfo or the field is null.
     */
    private class WifiDataWithProviderInfo(
        private val wifiData: WifiData,
        private val ssidInfo: SsidInfoReadable?
    ) : WifiData {

        override val SSID: String get() {
            return wifiData.SSID
        }

        override val BSSID: String get() {
            return wifiData.BSSID
        }

        override val frequency: Int get() {
            return wifiData.frequency
        }

        override val linkSpeedInMbps: Int get() {
            return wifiData.linkSpeedInMbps
        }

        override val rssi: Int get() {
            return wifiData.rssi
        }

        override val wifiProviderName: String get() = ssidInfo?.ispName ?: ""

        override val ipRangeStart: String get() = ssidInfo?.rangeStart ?: ""

        override val ipRangeEnd: String get() = ssidInfo?.rangeEnd ?: ""

    }

}
