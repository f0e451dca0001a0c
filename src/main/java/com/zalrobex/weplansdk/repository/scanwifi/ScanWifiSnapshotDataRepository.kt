/*
 * Stores Wi-Fi scan snapshots and returns unsent ones, applying the current scan settings on both
 * paths. Before saving, each scan list is filtered by minimum RSSI, sorted strongest first and
 * capped, and snapshots left empty are dropped. On read, unsent rows inside a time window, limited
 * by the aggregation policy, are filtered again with the settings current at that moment.
 */
package com.zalrobex.weplansdk.repository.scanwifi

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.zalrobex.weplansdk.domain.scanwifi.ScanWifiSnapshotRepository
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSettings
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshotComplete
import com.zalrobex.weplansdk.repository.scanwifi.datasource.ScanWifiSettingsDataSource
import com.zalrobex.weplansdk.repository.scanwifi.datasource.ScanWifiSnapshotDataSource

internal class ScanWifiSnapshotDataRepository(
    private val wifiScanSnapshotDataSource: ScanWifiSnapshotDataSource<ScanWifiSnapshotComplete>,
    private val scanWifiSettingsDataSource: ScanWifiSettingsDataSource<ScanWifiSettings>,
    private val dataAggregationPolicy: DataAggregationPolicy
) : ScanWifiSnapshotRepository {

    /**
     * Each access reads the settings source again, so a change made through updateSettings applies
     * to the next save or read.
     */
    override val settings: ScanWifiSettings get() = scanWifiSettingsDataSource.get()

    override fun updateSettings(scanWifiSettings: ScanWifiSettings) =
        scanWifiSettingsDataSource.update(scanWifiSettings)

    override fun save(scanWifiSnapshot: ScanWifiSnapshot) {
        // Read once into a local, so the whole save uses a single settings value.
        val settings = settings

        val filteredScanWifi = FilteredScanWifiSnapshot(scanWifiSnapshot, settings)
        // Example: with minRssi -80, scans at -85 and -90 both fail the filter, so the list is
        // empty and nothing is written.
        if (filteredScanWifi.scanWifiList.isEmpty()) {
            return
        }

        wifiScanSnapshotDataSource.save(filteredScanWifi)
    }

    override fun getFirstDate(): WeplanDate {
        // When no snapshot is stored, the current time is returned as the first date.
        return wifiScanSnapshotDataSource.getFirst()?.date ?: WeplanDateUtils.now()
    }

    override fun getData(
        startTimeInMillis: Long,
        endTimeInMillis: Long
    ): List<ScanWifiSnapshotComplete> {
        val settings = settings

        // Stored rows are filtered again because the settings may have changed since they were
        // saved; a snapshot whose list becomes empty is still returned.
        val unsentData = wifiScanSnapshotDataSource.getUnsentData(
            startMillis = startTimeInMillis,
            endMillis = endTimeInMillis,
            limit = dataAggregationPolicy.dataLimit
        )
        return unsentData.map { FilteredScanWifiSnapshotComplete(it, settings) }
    }

    override val unsentData: List<ScanWifiSnapshotComplete> get() {
        // The window runs from epoch zero to now, so this covers every unsent row up to the
        // policy's data limit.
        return getData(0, WeplanDateUtils.nowMillis())
    }

    override fun deleteData(data: List<ScanWifiSnapshotComplete>) {
        // Only ids are used; the filtered wrappers pass the stored ids through unchanged.
        wifiScanSnapshotDataSource.deleteDataById(data.map { it.id })
    }

    private class FilteredScanWifiSnapshot(
        private val scanWifiSnapshot: ScanWifiSnapshot,
        settings: ScanWifiSettings
    ): ScanWifiSnapshot {

        /**
         * Computed once at construction; the other members delegate to the wrapped snapshot on
         * every access.
         */
        override val scanWifiList: List<ScanWifiData> = filterAndLimitWifiData(scanWifiSnapshot.scanWifiList, settings)

        override val date: WeplanDate get() {
            return scanWifiSnapshot.date
        }

        override val wifiData: WifiData? get() {
            return scanWifiSnapshot.wifiData
        }

        override val location: LocationReadable?
            get() = scanWifiSnapshot.location
    }

    private class FilteredScanWifiSnapshotComplete(
        private val scanWifiSnapshot: ScanWifiSnapshotComplete,
        settings: ScanWifiSettings
    ): ScanWifiSnapshotComplete {

        override val id: Int get() {
            return scanWifiSnapshot.id
        }

        override val idRlp: Int get() {
            return scanWifiSnapshot.idRlp
        }

        override val date: WeplanDate get() {
            return scanWifiSnapshot.date
        }

        /**
         * Filtered once when the wrapper is built, while id, idRlp, date, wifiData and location
         * are read from the wrapped snapshot each time.
         */
        override val scanWifiList: List<ScanWifiData> = filterAndLimitWifiData(scanWifiSnapshot.scanWifiList, settings)

        override val wifiData: WifiData? get() {
            return scanWifiSnapshot.wifiData
        }

        override val location: LocationReadable?
            get() = scanWifiSnapshot.location
    }
}
