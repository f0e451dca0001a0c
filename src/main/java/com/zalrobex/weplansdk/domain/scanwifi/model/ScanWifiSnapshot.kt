package com.zalrobex.weplansdk.domain.scanwifi.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData

/**
 * One Wi-Fi scan: the networks around, the one the device is on, and where it was.
 */
interface ScanWifiSnapshot {
    val date: WeplanDate
    val wifiData: WifiData?
    val scanWifiList: List<ScanWifiData>
    val location: LocationReadable?
}
