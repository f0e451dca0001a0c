/*
 * Assembles a ScanWifiSnapshotRepository from an SqlWifiScanSnapshotDataSource for snapshots,
 * preference-backed scan settings, and the caller's aggregation policy. The getExtraData lambda is
 * not invoked here; it is handed on to the snapshot source as is.
 */
package com.zalrobex.weplansdk.repository.scanwifi

import android.content.Context

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.scanwifi.ScanWifiSnapshotRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlWifiScanSnapshotDataSource
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.repository.scanwifi.datasource.PreferencesScanWifiSettings

class ScanWifiRepositoryFactory {

    companion object {
        fun create(
            context: Context,
            getExtraData: () -> AccountExtraDataReadable?,
            dataAggregationPolicy: DataAggregationPolicy
        ): ScanWifiSnapshotRepository {
            val wifiScanSnapshotDataSourec = SqlWifiScanSnapshotDataSource(context, getExtraData)
            // Scan settings are read and written through a new PreferencesManager obtained from
            // PreferenceFactory.
            val scanWifiSettingsDataSource = PreferencesScanWifiSettings(PreferenceFactory.get(context))

            return ScanWifiSnapshotDataRepository(
                wifiScanSnapshotDataSourec,
                scanWifiSettingsDataSource,
                dataAggregationPolicy
            )
        }
    }
}
