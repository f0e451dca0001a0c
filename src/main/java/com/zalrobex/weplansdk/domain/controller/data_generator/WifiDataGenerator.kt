/*
 * Reads the current Wi-Fi SSID and BSSID from WifiManager and hands BSSID checks and lookups to an
 * SsidInfoRepository built by SsidInfoRepositoryFactory. This object is that repository's
 * listener. When the repository reports a saved SSID through onNewSsidSaved, notifyNewData runs
 * the DataGenerator callbacks.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.Context
import android.net.wifi.WifiManager

import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.repository.SsidInfoRepository
import com.zalrobex.weplansdk.repository.data.internet.SsidInfoDataRepository
import com.zalrobex.weplansdk.repository.data.internet.SsidInfoRepositoryFactory

internal class WifiDataGenerator(dataCollaboratorsProvider: DataCollaboratorsProvider,
                        sdkDataApiCalls: SdkDataApiCalls
) : DataGenerator, WifiSsidIdentifier,
    SsidInfoDataRepository.SsidInfoListener {

    private val context: Context = dataCollaboratorsProvider.context
    private val wifiManager = context
        .getSystemService(Context.WIFI_SERVICE) as WifiManager

    override val callbackList: ArrayList<() -> Unit> = arrayListOf()

    private val ssidRepository: SsidInfoRepository = SsidInfoRepositoryFactory.get(
        context = context,
        sdkDataApiCalls = sdkDataApiCalls,
        isValidExtraData = { dataCollaboratorsProvider.getCurrentExtraData().isValid },
        listener = this
    )

    override fun getSsid(): String {
            // A null connectionInfo yields UNKNOWN_SSID instead of failing.
            return wifiManager.connectionInfo?.ssid ?: WifiSsidIdentifier.UNKNOWN_SSID
        }

    override fun getBssid(): String = wifiManager.connectionInfo?.bssid ?: WifiSsidIdentifier.UNKNOWN_BSSID

    override fun checkBssid() {
        // Only WIFI_STATE_ENABLED counts; the enabling, disabling, disabled and unknown states
        // skip the check.
        if (isWifiEnabled()) {
            ssidRepository.checkByBssid(getBssid(), getSsid())
        }
    }

    override fun getSsidInfo(): SsidInfoReadable? {
            // The result is null when Wi-Fi is not enabled or hasConnectedSsid fails; otherwise
            // the repository's answer for the current BSSID is returned, which may itself be null.
            if (isWifiEnabled() && hasConnectedSsid()) {
                return ssidRepository.getByBssid(getBssid())
            }
            return null
        }

    private fun isWifiEnabled() = wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED
    private fun hasConnectedSsid() = getSsid() != WifiSsidIdentifier.UNKNOWN_BSSID

    override fun onNewSsidSaved(ssidInfo: SsidInfoReadable?) {
        // The saved info is not used, so even a null ssidInfo triggers the callbacks.
        notifyNewData()
    }
}
