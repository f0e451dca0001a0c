/*
 * Builds the form parameter maps sent to the router's legacy web interface: Wi-Fi settings
 * submission, login, device listing, device detail lookup, device blocking and device extraction.
 * Each function keeps no state and returns a new HashMap of string values. Boolean flags are
 * encoded as "1" or "0". The detail lookup by MAC takes a list of DeviceEntity and uses the plyID
 * of the entry whose MAC matches.
 */
package com.orange.liveboxlib.data.router.api.util

import com.orange.liveboxlib.data.router.model.legacy.DeviceConfig20
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import com.orange.liveboxlib.data.router.model.legacy.LoginAuth
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo20
import com.orange.liveboxlib.data.util.network.UtilNetwork

object Build20RequestParams {
    /**
     * Resubmits every Wi-Fi setting from wifiInfo. The password goes into both "keysaved" and
     * "key". Mode, channel, security and WPS PIN are sent through toString().
     */
    fun getEditAccessPointParams(wifiInfo: WifiInfo20): Map<String, String> {
        return hashMapOf(
            "page" to "wireless",
            "action" to "submit",
            "sessionId" to wifiInfo.sessionId,
            "flagadd" to "0",
            "nbrline" to "5",
            "keysaved" to wifiInfo.password,
            "wifiStatus" to if (wifiInfo.isWifiEnabled) "1" else "0",
            "ssid" to wifiInfo.ssid,
            "broadcast" to if (wifiInfo.isShowSsid) "1" else "0",
            "mode" to wifiInfo.mode.toString(),
            "channel" to wifiInfo.channel.toString(),
            "key" to wifiInfo.password,
            "securitymode" to wifiInfo.security.toString(),
            "easypairing" to if (wifiInfo.isEasyPairing) "1" else "0",
            "wpspairing" to if (wifiInfo.isWpsEnabled) "1" else "0",
            "wpspincode" to wifiInfo.wpsPin.toString()
        )
    }


    /**
     * Uses the same keys and values as getEditAccessPointParams, except that wifiStatus is fixed
     * to "0". The current SSID, channel, security and pairing settings are resubmitted unchanged,
     * and only the radio state changes.
     */
    fun getTurnOffWifiAccessPointParams(wifiInfo: WifiInfo20): Map<String, String> {
        return hashMapOf(
            "page" to "wireless",
            "action" to "submit",
            "sessionId" to wifiInfo.sessionId,
            "flagadd" to "0",
            "nbrline" to "5",
            "keysaved" to wifiInfo.password,
            "wifiStatus" to "0",
            "ssid" to wifiInfo.ssid,
            "broadcast" to if (wifiInfo.isShowSsid) "1" else "0",
            "mode" to wifiInfo.mode.toString(),
            "channel" to wifiInfo.channel.toString(),
            "key" to wifiInfo.password,
            "securitymode" to wifiInfo.security.toString(),
            "easypairing" to if (wifiInfo.isEasyPairing) "1" else "0",
            "wpspairing" to if (wifiInfo.isWpsEnabled) "1" else "0",
            "wpspincode" to wifiInfo.wpsPin.toString()
        )
    }

    fun getLoginParams(user: String, password: String, auth: LoginAuth): Map<String, String> {
        // The router expects md5(md5(password) + authKey)
        val md5Password = UtilNetwork.md5(password)
        val md5Authentification = UtilNetwork.md5(md5Password + auth.authKey)
        // The plain password is never sent. Only the salted hash goes out, together with the
        // authKey and sessionId from the same LoginAuth, so both must come from one login
        // challenge. The key is spelled "sessionid" here, while the wireless maps use "sessionId".
        return hashMapOf(
            "authlogin" to user,
            "authmd5passwd" to md5Authentification,
            "authkey" to auth.authKey,
            "sessionid" to auth.sessionId,
            "authaction" to "login",
            "page" to "home"
        )
    }


    fun getDevicesPcListParams(): Map<String, String> {
        // Takes no input. All four filters get the same fixed value "-1".
        return hashMapOf(
            "devicetype" to "-1",
            "status" to "-1",
            "link" to "-1",
            "location" to "-1"
        )
    }

    fun getDevicePcDetailParams(plyId: String): Map<String, String> {
        return hashMapOf(
            "num" to plyId
        )
    }

    fun getDevicePcDetailParams(deviceMac: String, pcList: List<DeviceEntity>): Map<String, String> {
        // MACs are compared as exact, case-sensitive strings, and the first matching entry wins
        // when MACs repeat.
        val deviceEntity = pcList.firstOrNull {
            it.mac == deviceMac
        }
        // If no device matches, or the match has a null plyID, the map is still built, with an
        // empty "num".
        val plyId = deviceEntity?.plyID.orEmpty()

        return hashMapOf(
            "num" to plyId
        )
    }

    /**
     * Only flagblacklist comes from block. Icon, name, type, room and hide flag are copied from
     * deviceConfig, so they are resubmitted as they are.
     */
    fun getBlockDeviceParams(deviceConfig: DeviceConfig20,
                             block: Boolean,
                             plyId: String): Map<String,String> {
        return hashMapOf(
            "num" to plyId,
            "icon" to deviceConfig.icon,
            "devicename" to deviceConfig.deviceName,
            "devicetype" to deviceConfig.deviceType,
            "room" to deviceConfig.room,
            "flagblacklist" to if(block) "1" else "0",
            "flaghide" to if(deviceConfig.isHide) "1" else "0"
        )
    }

    fun getExtractDeviceParams(index: String): Map<String, String> = hashMapOf(
        "num" to index
    )
}
