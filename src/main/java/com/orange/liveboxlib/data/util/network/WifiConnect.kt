/*
 * Joins the device to a given Wi-Fi network and reports the outcome as an RxJava Single. Each
 * attempt reuses or saves a network profile, asks WifiManager to switch to it, waits a fixed
 * delay, then checks the active SSID through UtilNetworkManager. A failed check re-runs the whole
 * attempt, and a final failure surfaces as ExecutedButConnectionLostException. Both injected
 * managers must be set before connect is called.
 */
package com.orange.liveboxlib.data.util.network

import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.util.Log

import com.orange.liveboxlib.data.router.model.ExecutedButConnectionLostException
import com.orange.liveboxlib.data.router.model.WifiSecurity

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import javax.inject.Inject

class WifiConnect @Inject constructor() {

    val TAG = "WifiConnect"

    @Inject
    lateinit var networkManager: UtilNetworkManager

    @Inject
    lateinit var wifiManager: WifiManager

    /**
     * retry(maxAttemps) resubscribes after a failure up to maxAttemps times, so the default of 1
     * gives two attempts in all; any error left after that, whatever its cause, is replaced by
     * ExecutedButConnectionLostException.
     */
    fun connect(ssid : String, password : String = "", encryption : WifiSecurity = WifiSecurity.WPA, maxAttemps : Long = 1, attempDelaySeconds : Long = 10, forceNewConfig : Boolean = false) : Single<Boolean> {
        networkManager.enableWifi(true)
        return connectWifiAndCheck(ssid, password, encryption, attempDelaySeconds, forceNewConfig)
                .retry(maxAttemps)
                .onErrorResumeNext({ Single.error(ExecutedButConnectionLostException()) })
    }

    private fun connectWifiAndCheck(reconnectSsid: String, password : String, encryption : WifiSecurity, waitSeconds: Long, forceNewConfig : Boolean): Single<Boolean> {
        // The delay gives the system time to associate before the SSID check, since
        // connectToWifiRx succeeds as soon as the request is made, not when the link is up.
        return connectToWifiRx(reconnectSsid, password, encryption, forceNewConfig)
                .delay(waitSeconds, TimeUnit.SECONDS)
                .flatMap {
                    if (networkManager.isWifiActive() && networkManager.getConnectedSsid() == reconnectSsid) {
                        Single.just(true)
                    } else {
                        Single.error(Throwable("Reconnect Failed"))
                    }
                }

    }

    private fun connectToWifiRx(ssid: String, pass : String, encryption : WifiSecurity, forceNewConfig : Boolean): Single<Boolean> {
        // Single.create runs connectToWiFi again on each subscription, so retry repeats the whole
        // profile setup; an exception thrown inside is delivered as an error.
        return Single.create { emitter ->
            connectToWiFi(ssid, pass, encryption, forceNewConfig)
            emitter.onSuccess(true)
        }
    }

    private fun connectToWiFi(newSsid: String,newPassword : String, encryption : WifiSecurity, forceNewConfig : Boolean) {

        // Profile SSIDs and WPA keys are stored wrapped in double quotes, so Home becomes "Home"
        // with the quotes included; that quoted form is also what connectionInfo is compared
        // against.
        val security = "\"$newPassword\""
        val newSSID = "\"$newSsid\""

        if (isConnectedTo(newSSID)) {
            Log.d(TAG, "Connected to$newSSID")
        }
        else {
            var wiFiConfiguration: WifiConfiguration? = null
            // Null here means there is no saved profile, or one was just removed because
            // forceNewConfig is true; the second lookup passes false so the fresh profile is kept.
            wiFiConfiguration = getWiFiConfig(newSSID, forceNewConfig)
            if (wiFiConfiguration == null) {
                // Setting up the Wi-Fi
                createWifiProfile(newSSID, security, encryption)
                // Reading back the saved configuration
                wiFiConfiguration = getWiFiConfig(newSSID, false)
            }
            // Passing true to enableNetwork disables the other saved networks, and reconnect then
            // starts the switch; these calls return before the connection completes.
            wifiManager.disconnect()
            wifiManager.enableNetwork(wiFiConfiguration!!.networkId, true)
            wifiManager.reconnect()
            Log.d(TAG, "intiated connection to SSID $newSSID")
        }

    }

    private fun isConnectedTo(ssid: String): Boolean {
        val wifiInfo = wifiManager.connectionInfo
        return wifiInfo.ssid == ssid
    }

    private fun getWiFiConfig(ssid: String, forceNewConfig : Boolean): WifiConfiguration? {
        // Every saved network that does not match is disabled as a side effect; if several entries
        // match, the last one read is returned.
        val wifi = wifiManager.configuredNetworks
        var wiFiConfiguration: WifiConfiguration? = null
        for (configuration in wifi) {
            if (configuration.SSID != null && configuration.SSID == ssid) {
                Log.d(TAG, "wifi already present $ssid")
                if (forceNewConfig) {
                    wifiManager.removeNetwork(configuration.networkId)
                } else {
                    wiFiConfiguration = configuration
                }
            } else {
                wifiManager.disableNetwork(configuration.networkId)
            }
        }
        if (wiFiConfiguration == null) {
            Log.d(TAG, "wifi not present $ssid")
        }
        return wiFiConfiguration
    }

    private fun createWifiProfile(ssid: String, pass: String, encryption: WifiSecurity) {
        //Saving SSID and Password
        Log.d(TAG, "Saving SSID : $ssid Security:${encryption.name}")
        val wifiConfig = WifiConfiguration()
        wifiConfig.SSID = ssid

        // Any other WifiSecurity value falls through with no key or key management set.
        when (encryption) {
            WifiSecurity.WPA -> {
                wifiConfig.preSharedKey = pass
            }
            WifiSecurity.WEP -> {
                wifiConfig.wepKeys[0] = pass
                wifiConfig.wepTxKeyIndex = 0
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40)
            }
            WifiSecurity.NONE -> {
                wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
            else -> {}
        }

        wifiManager.addNetwork(wifiConfig)
        Log.d(TAG, "saved SSID to WiFiManger")
    }


}
