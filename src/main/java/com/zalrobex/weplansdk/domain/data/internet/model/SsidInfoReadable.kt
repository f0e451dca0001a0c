/*
 * Describes a Wi-Fi network tied to a range. Unless overridden, the SSID and provider fall back to
 * WifiSsidIdentifier's unknown values, idIpRange falls back to 0, and expiresAt gives the current
 * time on each read.
 */
package com.zalrobex.weplansdk.domain.data.internet.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier

interface SsidInfoReadable {
    val rangeStart: String
    val rangeEnd: String
    val wifiBssid: String
    val wifiSsid: String?
        get() = WifiSsidIdentifier.UNKNOWN_SSID
    val ispName: String?
        get() = WifiSsidIdentifier.UNKNOWN_PROVIDER
    val expiresAt: WeplanDate
        get() = WeplanDateUtils.now()
    val idIpRange: Int
        get() = 0
}
