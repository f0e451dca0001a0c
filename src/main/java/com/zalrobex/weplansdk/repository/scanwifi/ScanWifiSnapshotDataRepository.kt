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

    override fun getSettings(): ScanWifiSettings = scanWifiSettingsDataSource.get()

    override fun updateSettings(scanWifiSettings: ScanWifiSettings) =
        scanWifiSettingsDataSource.update(scanWifiSettings)

    override fun save(scanWifiSnapshot: ScanWifiSnapshot) {
        // Settings are read on every save, so an update takes effect on the next snapshot.
        val settings = getSettings()

        // The min RSSI and limit are applied before storage; a snapshot left with no entries is
        // dropped entirely.
        val filteredScanWifi = FilteredScanWifiSnapshot(scanWifiSnapshot, settings)
        if (filteredScanWifi.scanWifiList.isEmpty()) {
            return
        }

        wifiScanSnapshotDataSource.save(filteredScanWifi)
    }

    override fun getFirstDate(): WeplanDate {
        // With nothing stored, the current time is returned.
        return wifiScanSnapshotDataSource.getFirst()?.getDate() ?: WeplanDateUtils.now()
    }

    override fun getData(
        startTimeInMillis: Long,
        endTimeInMillis: Long
    ): List<ScanWifiSnapshotComplete> {
        val settings = getSettings()

        val unsentData = wifiScanSnapshotDataSource.getUnsentData(
            startTimeInMillis = startTimeInMillis,
            endTimeInMillis = endTimeInMillis,
            limit = dataAggregationPolicy.getDataLimit()
        )
        // Stored rows are filtered again with current settings. Raising min RSSI hides entries
        // already kept, but lowering it cannot restore entries dropped at save.
        return unsentData.map { FilteredScanWifiSnapshotComplete(it, settings) }
    }

    override fun getUnsentData(): List<ScanWifiSnapshotComplete> {
        // Covers everything from epoch zero up to the present.
        return getData(0, WeplanDateUtils.nowMillis())
    }

    override fun deleteData(data: List<ScanWifiSnapshotComplete>) {
        // Deletes by id only; other fields of the given items are ignored.
        wifiScanSnapshotDataSource.deleteDataById(data.map { it.getId() })
    }

    /**
     * The filtered list is computed once at construction; every other member delegates to the
     * wrapped snapshot.
     */
    private class FilteredScanWifiSnapshot(
        private val scanWifiSnapshot: ScanWifiSnapshot,
        settings: ScanWifiSettings
    ): ScanWifiSnapshot {

        override val scanWifiList: List<ScanWifiData> = filterAndLimitWifiData(scanWifiSnapshot.scanWifiList, settings)

        override fun getDate(): WeplanDate {
            return scanWifiSnapshot.getDate()
        }

        override fun getWifiData(): WifiData? {
            return scanWifiSnapshot.getWifiData()
        }

        override val location: LocationReadable?
            get() = scanWifiSnapshot.location
    }

    /**
     * Keeps the stored ids, so filtered results can still be deleted by getId.
     */
    private class FilteredScanWifiSnapshotComplete(
        private val scanWifiSnapshot: ScanWifiSnapshotComplete,
        settings: ScanWifiSettings
    ): ScanWifiSnapshotComplete {

        override fun getId(): Int {
            return scanWifiSnapshot.getId()
        }

        override fun getIdRlp(): Int {
            return scanWifiSnapshot.getIdRlp()
        }

        override fun getDate(): WeplanDate {
            return scanWifiSnapshot.getDate()
        }

        override val scanWifiList: List<ScanWifiData> = filterAndLimitWifiData(scanWifiSnapshot.scanWifiList, settings)

        override fun getWifiData(): WifiData? {
            return scanWifiSnapshot.getWifiData()
        }

        override val location: LocationReadable?
            get() = scanWifiSnapshot.location
    }
}
