/*
 * Reads the SSID, BSSID and SSID info, each of which may be null, and offers checkBssid. The
 * companion holds placeholder strings for an unknown SSID, BSSID and provider.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable

interface WifiSsidIdentifier {
    fun getSsid(): String?
    fun getBssid(): String?
    fun getSsidInfo(): SsidInfoReadable?
    fun checkBssid()

    companion object {
        val UNKNOWN_SSID = "<unknown ssid>"
        val UNKNOWN_BSSID = "02:00:00:00:00:00"
        val UNKNOWN_PROVIDER = "UNKNOWN"
    }
}
