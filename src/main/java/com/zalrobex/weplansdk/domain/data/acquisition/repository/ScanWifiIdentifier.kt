/*
 * Exposes the results of a Wi-Fi scan as a list of ScanWifiData.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData

interface ScanWifiIdentifier {
    fun getScanWifiList(): List<ScanWifiData>
}
