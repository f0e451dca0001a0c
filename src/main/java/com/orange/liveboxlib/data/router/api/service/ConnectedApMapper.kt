/*
 * Finds which band of a WifiInfo has the searched MAC and returns that band's MAC, SSID and key as
 * a ConnectedAP. If neither band matches, it throws ResourceNotFoundException.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.domain.router.model.ConnectedAP
import io.reactivex.functions.Function

internal class ConnectedApMapper(
        private val searchMac: String
) : Function<WifiInfo, ConnectedAP> {

    override fun apply(input: WifiInfo): ConnectedAP {
        // A null band MAC becomes an empty string, which cannot equal a non-empty searchMac.
        val bssid24 = input.wifiFreq24.mac ?: ""
        val bssid5 = input.wifiFreq5.mac ?: ""
        // The comparison ignores case, so "AA:BB" matches "aa:bb". The wifiFreq24 band is checked
        // first, and an empty searchMac never matches.
        return if (searchMac.isNotEmpty() && bssid24.lowercase() == searchMac.lowercase()) {
            ConnectedAP(input.wifiFreq24.mac, input.wifiFreq24.ssid, input.wifikey)
        } else if (searchMac.isNotEmpty() && bssid5.lowercase() == searchMac.lowercase()) {
            // A wifiFreq5 match takes its key from getaWifiKey instead of wifikey.
            ConnectedAP(input.wifiFreq5.mac, input.wifiFreq5.ssid, input.getaWifiKey())
        } else {
            throw ResourceNotFoundException()
        }
    }

}
