/*
 * Reads and writes scan-Wi-Fi settings; get returns a ScanWifiSettings subtype T, while update
 * accepts any ScanWifiSettings.
 */
package com.zalrobex.weplansdk.repository.scanwifi.datasource

import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSettings

interface ScanWifiSettingsDataSource<out T : ScanWifiSettings> {
    fun get(): T
    fun update(settings: ScanWifiSettings)
}
