package com.zalrobex.weplansdk.domain.controller.data_generator

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.SystemClock
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ChannelWidth
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.zalrobex.weplansdk.domain.data.acquisition.repository.ScanWifiIdentifier

/**
 * The Wi-Fi networks around the device, as the last scan found them; each new scan result
 * notifies the callbacks.
 */
internal class ScanWifiDataGenerator(context: Context) : BroadcastReceiver(), DataGenerator, ScanWifiIdentifier {

    override val callbackList: MutableList<() -> Unit> = mutableListOf()

    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    override fun onReceive(context: Context?, intent: Intent?) {
        notifyNewData()
    }

    @SuppressLint("MissingPermission")
    override fun getScanWifiList(): List<ScanWifiData> = try {
        wifiManager.scanResults.orEmpty().map { ScanResultWifiData(it) }
    } catch (e: SecurityException) {
        Logger.Log.error(e, "Scan results not available")
        emptyList()
    }

    private class ScanResultWifiData(scanResult: ScanResult) : ScanWifiData {
        override val SSID: String = scanResult.SSID ?: ""
        override val BSSID: String = scanResult.BSSID ?: ""
        override val security: String = scanResult.capabilities ?: ""
        override val rssi: Int = scanResult.level
        override val frequency: Int = scanResult.frequency
        override val channelWidth: ChannelWidth = ChannelWidth.get(scanResult.channelWidth)
        override val centerFrequency: Int? = scanResult.centerFreq0.takeIf { it > 0 }
        override val elapsedTimeInMillis: Long =
            SystemClock.elapsedRealtime() - scanResult.timestamp / 1000
    }
}
