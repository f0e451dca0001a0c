package com.zalrobex.weplansdk.domain.scanwifi.model

/**
 * A stored scan, with its row and line.
 */
interface ScanWifiSnapshotComplete : ScanWifiSnapshot {
    val id: Int
    val idRlp: Int
}
