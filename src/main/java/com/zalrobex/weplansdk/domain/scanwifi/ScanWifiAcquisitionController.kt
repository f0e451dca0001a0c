package com.zalrobex.weplansdk.domain.scanwifi

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LocationIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.ScanWifiIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiDataIdentifier
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshot

/**
 * Takes a snapshot of the last Wi-Fi scan, with the current Wi-Fi and location; null when the
 * scan found nothing.
 */
class ScanWifiAcquisitionController(
    private val wifiDataIdentifier: WifiDataIdentifier,
    private val scanWifiIdentifier: ScanWifiIdentifier,
    private val locationIdentifier: LocationIdentifier
) {
    fun get(): ScanWifiSnapshot? {
        val scanWifiList = scanWifiIdentifier.getScanWifiList()
        if (scanWifiList.isEmpty()) return null
        val wifiData = wifiDataIdentifier.current
        val location = locationIdentifier.getLastKnownLocation()
        val date = WeplanDateUtils.now()
        return object : ScanWifiSnapshot {
            override val date: WeplanDate = date
            override val wifiData: WifiData? = wifiData
            override val scanWifiList: List<ScanWifiData> = scanWifiList
            override val location: LocationReadable? = location
        }
    }
}
