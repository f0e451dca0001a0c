package com.zalrobex.weplansdk.domain.scanwifi.model

/**
 * How Wi-Fi scans are kept: the strongest networks at or above minRssi, at most limit of them,
 * and at most one scan per ban time.
 */
interface ScanWifiSettings {
    val limit: Int
    val banTimeInMillis: Long
    val minRssi: Int

    companion object {
        val default: ScanWifiSettings
            get() = object : ScanWifiSettings {
                override val limit: Int = 10
                override val banTimeInMillis: Long = 900000L
                override val minRssi: Int = -90
            }
    }
}
