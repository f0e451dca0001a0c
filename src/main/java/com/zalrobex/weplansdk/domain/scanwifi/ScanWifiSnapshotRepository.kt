package com.zalrobex.weplansdk.domain.scanwifi

import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSettings
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshotComplete
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

/**
 * The Wi-Fi scans kept until they are sent, and the settings that filter them.
 */
interface ScanWifiSnapshotRepository : SendableDataRepository<ScanWifiSnapshotComplete> {
    val settings: ScanWifiSettings
    fun updateSettings(scanWifiSettings: ScanWifiSettings)
    fun save(scanWifiSnapshot: ScanWifiSnapshot)
}
