/*
 * Persists scan-Wi-Fi settings through PreferencesManager under three fixed keys. get reads each
 * value and falls back to the matching field of ScanWifiSettings.default when that key was never
 * saved, then wraps the three values in the nested PreferenceScanWifiSettings. update writes all
 * three fields back. This class keeps no copy of its own, so each get reflects the latest update.
 */
package com.zalrobex.weplansdk.repository.scanwifi.datasource

import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSettings
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class PreferencesScanWifiSettings(private val preferencesManager: PreferencesManager) :
    ScanWifiSettingsDataSource<PreferencesScanWifiSettings.PreferenceScanWifiSettings> {

    override fun get(): PreferenceScanWifiSettings {
        val settings = ScanWifiSettings.default

        return PreferenceScanWifiSettings(
            preferencesManager.getIntPreference(SCAN_WIFI_LIMIT_KEY, settings.limit),
            preferencesManager.getLongPreference(SCAN_WIFI_BAN_KEY, settings.banTimeInMillis),
            preferencesManager.getIntPreference(SCAN_WIFI_MIN_RSSI_KEY, settings.minRssi)
        )
    }

    override fun update(settings: ScanWifiSettings) {
        preferencesManager.saveIntPreference(SCAN_WIFI_LIMIT_KEY, settings.limit)
        preferencesManager.saveLongPreference(SCAN_WIFI_BAN_KEY, settings.banTimeInMillis)
        preferencesManager.saveIntPreference(SCAN_WIFI_MIN_RSSI_KEY, settings.minRssi)
    }

    class PreferenceScanWifiSettings(
        override val limit: Int,
        override val banTimeInMillis: Long,
        override val minRssi: Int
    ) : ScanWifiSettings

    companion object {
        /**
         * These key strings are the only link between get and update; renaming one makes get
         * return the default for that setting until update saves it again.
         */
        private const val SCAN_WIFI_LIMIT_KEY = "ScanWifiLimit"
        private const val SCAN_WIFI_BAN_KEY = "ScanWifiBanTime"
        private const val SCAN_WIFI_MIN_RSSI_KEY = "ScanWifiMinRssi"
    }
}
