package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiDataIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier

/**
 * The Wi-Fi network the device is on (from the Wi-Fi state broadcasts), with its provider when
 * the SSID repository knows it; null while Wi-Fi is off or not connected.
 */
internal class WifiInfoDataGenerator(
    context: Context,
    private val wifiSsidIdentifier: WifiSsidIdentifier
) : BroadcastReceiver(), DataGenerator, WifiDataIdentifier {

    override val callbackList: MutableList<() -> Unit> = mutableListOf()

    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    override fun onReceive(context: Context?, intent: Intent?) {
        notifyNewData()
    }

    @Suppress("DEPRECATION")
    override val current: WifiData?
        get() {
            val info = wifiManager.connectionInfo
            if (wifiManager.wifiState != WifiManager.WIFI_STATE_ENABLED || info == null || info.networkId == -1) return null
            val ssidInfo = wifiSsidIdentifier.getSsidInfo()
            return object : WifiData {
                override val SSID: String = info.ssid ?: WifiSsidIdentifier.UNKNOWN_SSID
                override val BSSID: String = info.bssid ?: WifiSsidIdentifier.UNKNOWN_BSSID
                override val frequency: Int = info.frequency
                override val linkSpeedInMbps: Int = info.linkSpeed
                override val rssi: Int = info.rssi
                override val wifiProviderName: String = ssidInfo?.ispName ?: ""
                override val ipRangeStart: String = ssidInfo?.rangeStart ?: ""
                override val ipRangeEnd: String = ssidInfo?.rangeEnd ?: ""
            }
        }
}
