/*
 * Converts the router's Wi-Fi data (flat WifiInfo records, WlanInterface and WlanAccessPoint
 * objects, and AccessPointEntity lists) into domain interface and access-point models. The
 * WifiInfo-based toWifiInterfaceDetail first builds a WlanInterface from the per-band fields and
 * then passes it to the WlanInterface overload, so both paths share the same access-point mapping.
 * Every status goes through toAPStatus, and raw mode and bandwidth strings are rewritten by
 * substring-matching helpers. The object holds no state, so calls can come in any order.
 */
package com.orange.liveboxlib.data.router.model.mapper

import com.orange.liveboxlib.data.router.model.AccessPointEntity
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.FreqType
import com.orange.liveboxlib.data.router.model.legacy.ShortAccessPoint
import com.orange.liveboxlib.data.router.model.legacy.WifiGuest
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.data.router.model.legacy.WifiType
import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint
import com.orange.liveboxlib.data.router.model.legacy.WlanInterface
import com.orange.liveboxlib.domain.router.model.APStatus
import com.orange.liveboxlib.domain.router.model.AccessPoint
import com.orange.liveboxlib.domain.router.model.AccessPointDetail
import com.orange.liveboxlib.domain.router.model.Frequency
import com.orange.liveboxlib.domain.router.model.WifiInterface
import com.orange.liveboxlib.domain.router.model.WifiInterfaceDetail

/**
 * WifiMapper to map between Domain Wifi and Router Wifi objects
 */
object WifiMapper {

    /**
     * Fields are passed by position, with only bandwidth and mode rewritten through the
     * normalizing helpers.
     */
    fun toWifiAccessPointDetail(wlanAP: WlanAccessPoint): AccessPointDetail {
        return wlanAP.run {
            AccessPointDetail(idx, bssid, ssid, type, manner, status, password, channel, toBandwidthNormalized(bandwidth), toModeNormalized(mode), isSchedulingAllowed)
        }
    }

    fun toWifiInterfaceDetail(wlanInterface: WlanInterface): WifiInterfaceDetail {
        return WifiInterfaceDetail(
                wlanInterface.id,
                wlanInterface.status,
                wlanInterface.frequency,
                wlanInterface.accessPoints.map {
                    // A remaining duration of -1 becomes null, meaning no limit is reported, while
                    // any other value passes through unchanged, so 0 stays 0.
                    val remDuration = if (it.remainingDuration == -1) null else it.remainingDuration
                    AccessPoint(it.idx, it.bssid, it.ssid, it.status, remDuration) })
    }

    /**
     * Yields zero, one or two interfaces: a band is listed only when its info object and its ssid
     * are both non-null, and listOfNotNull drops the rest. No planned flag is passed, so the
     * status here is only UP or DOWN.
     */
    fun toWifiInterface(wifi: WifiInfo): List<WifiInterface> {
        return listOfNotNull(
                if (wifi.wifiFreq24 != null &&  wifi.wifiFreq24.ssid != null) WifiInterface(FreqType.GHZ_24.value, toAPStatus(wifi.isWifiEnable), Frequency.FREQ_24GHZ) else null,
                if (wifi.wifiFreq5 != null && wifi.wifiFreq5.ssid != null) WifiInterface(FreqType.GHZ_5.value, toAPStatus(wifi.isaWifiEnable()), Frequency.FREQ_5GHZ) else null
        )
    }

    fun toWifiInterface(entityList: List<AccessPointEntity>): List<WifiInterface> {
        return entityList.map { WifiInterface(it.id, it.status, it.frequency) }
    }

    /**
     * Any interfaceId other than the 2.4 GHz value takes the 5 GHz branch, so unlike
     * toWifiAccessPointDetail this overload has no not-found case.
     */
    fun toWifiInterfaceDetail(interfaceId: String, wifiInfo: WifiInfo): WifiInterfaceDetail {
        val accessPoints = arrayListOf<ShortAccessPoint>()
        val wifiInterface: WifiInterface  = when (interfaceId) {
            FreqType.GHZ_24.value -> {
                val w = WifiInterface(FreqType.GHZ_24.value, toAPStatus(wifiInfo.isWifiEnable), Frequency.FREQ_24GHZ)
                // The main access point uses the band's MAC as both idx and bssid, and it is kept
                // only when that MAC is non-null and non-empty.
                val wifiAP = ShortAccessPoint()
                wifiAP.idx = wifiInfo.wifiFreq24.mac
                wifiAP.bssid = wifiInfo.wifiFreq24.mac
                wifiAP.ssid = wifiInfo.wifiFreq24.ssid
                // Passing planningAct lets an enabled network report PLANNED instead of UP.
                wifiAP.status = toAPStatus(wifiInfo.isWifiEnable, wifiInfo.planningAct)
                if (wifiAP.idx != null && wifiAP.idx!!.isNotEmpty()) {
                    accessPoints.add(wifiAP)
                }
                // On 2.4 GHz the guest network is considered only when its ssid is non-empty,
                // while the 5 GHz branch checks only that wifiGuest is non-null.
                if (wifiInfo.wifiGuest != null && wifiInfo.wifiGuest.ssid.isNotEmpty()) {
                    val wifiGuestAP = ShortAccessPoint()
                    wifiGuestAP.idx = wifiInfo.wifiGuest.idx
                    wifiGuestAP.bssid = wifiInfo.wifiGuest.bssid
                    wifiGuestAP.ssid = wifiInfo.wifiGuest.ssid
                    wifiGuestAP.status = toAPStatus(wifiInfo.wifiGuest.isGuestEnabled, wifiInfo.planningAct)
                    // A -1 remaining time is turned into null later, when the WlanInterface
                    // overload maps the access points.
                    wifiGuestAP.remainingDuration = wifiInfo.wifiGuest.remainingTime
                    if (wifiGuestAP.idx != null && wifiGuestAP.idx!!.isNotEmpty()) {
                        accessPoints.add(wifiGuestAP)
                    }
                }
                w
            }
            else -> {
                val w = WifiInterface(FreqType.GHZ_5.value, toAPStatus(wifiInfo.isaWifiEnable()), Frequency.FREQ_5GHZ)
                val wifiAP = ShortAccessPoint()
                wifiAP.idx = wifiInfo.wifiFreq5.mac
                wifiAP.bssid = wifiInfo.wifiFreq5.mac
                wifiAP.ssid = wifiInfo.wifiFreq5.ssid
                wifiAP.status = toAPStatus(wifiInfo.isaWifiEnable(), wifiInfo.planningAct)
                if (wifiAP.idx != null && wifiAP.idx!!.isNotEmpty()) {
                    accessPoints.add(wifiAP)
                }
                if (wifiInfo.wifiGuest != null) {
                    val wifiGuestAP = ShortAccessPoint()
                    wifiGuestAP.idx = wifiInfo.wifiGuest.idx
                    wifiGuestAP.bssid = wifiInfo.wifiGuest.bssid
                    wifiGuestAP.ssid = wifiInfo.wifiGuest.ssid
                    wifiGuestAP.status = toAPStatus(wifiInfo.wifiGuest.isGuestEnabled, wifiInfo.planningAct)
                    wifiGuestAP.remainingDuration = wifiInfo.wifiGuest.remainingTime
                    if (wifiGuestAP.idx != null && wifiGuestAP.idx!!.isNotEmpty()) {
                        accessPoints.add(wifiGuestAP)
                    }
                }
                w
            }
        }
        // The result is repacked into a WlanInterface so that the shared overload does the final
        // mapping, including the -1 duration rule.
        val data = WlanInterface()
        data.id = wifiInterface.id
        data.status = wifiInterface.status
        data.frequency = wifiInterface.frequency
        data.accessPoints = accessPoints
        return toWifiInterfaceDetail(data)
    }

    /**
     * The guest check comes first and ignores interfaceId: it needs a non-null guest with a
     * non-empty ssid and an accessPointIdx that matches GUEST_IDX in lowercase. Otherwise the band
     * is chosen by interfaceId, and an unknown id throws ResourceNotFoundException. The guest
     * detail leaves channel, bandwidth and mode to AccessPointDetail's defaults.
     */
    fun toWifiAccessPointDetail(interfaceId: String, accessPointIdx: String, wifiInfo: WifiInfo): AccessPointDetail {
        return if (wifiInfo.wifiGuest != null && wifiInfo.wifiGuest.ssid.isNotEmpty() && accessPointIdx.lowercase() == WifiGuest.GUEST_IDX) {
            AccessPointDetail(WifiGuest.GUEST_IDX,
                    wifiInfo.wifiGuest.bssid,
                    wifiInfo.wifiGuest.ssid,
                    WifiType.GUEST,
                    wifiInfo.wifiGuest.manner,
                    toAPStatus(wifiInfo.wifiGuest.isGuestEnabled, wifiInfo.planningAct),
                    wifiInfo.wifiGuest.password,
                    scheduleAllowed = wifiInfo.schedulingAllowed)
        } else {
            when (interfaceId) {
                // A home access point keeps the caller's accessPointIdx and uses the band's MAC as
                // its bssid, together with that band's own key, bandwidth and mode fields.
                FreqType.GHZ_24.value -> AccessPointDetail(
                        accessPointIdx,
                        wifiInfo.wifiFreq24.mac,
                        wifiInfo.wifiFreq24.ssid,
                        WifiType.HOME,
                        wifiInfo.wifiFreq24.manner,
                        toAPStatus(wifiInfo.isWifiEnable, wifiInfo.planningAct),
                        wifiInfo.wifikey,
                        wifiInfo.wifiFreq24.currentChannel,
                        toBandwidthNormalized(wifiInfo.bandwidthChannel),
                        toModeNormalized(wifiInfo.wifiFreq24.mode),
                        wifiInfo.schedulingAllowed
                )
                FreqType.GHZ_5.value -> AccessPointDetail(
                        accessPointIdx,
                        wifiInfo.wifiFreq5.mac,
                        wifiInfo.wifiFreq5.ssid,
                        WifiType.HOME,
                        wifiInfo.wifiFreq5.manner,
                        toAPStatus(wifiInfo.isaWifiEnable(), wifiInfo.planningAct),
                        wifiInfo.getaWifiKey(),
                        wifiInfo.wifiFreq5.currentChannel,
                        toBandwidthNormalized(wifiInfo.aBandwidthChannel),
                        toModeNormalized(wifiInfo.wifiFreq5.mode),
                        wifiInfo.schedulingAllowed)
                else ->
                    throw ResourceNotFoundException()
            }
        }
    }

    /**
     * Converts hours to minutes with plain multiplication and no overflow check, for example 3
     * becomes 180.
     */
    fun toDurationMinutes(durationHours: Int): Int = durationHours.times(60)

    /**
     * Disabled outranks planned: (false, true) gives DOWN, (true, true) gives PLANNED and (true,
     * false) gives UP.
     */
    fun toAPStatus(enabled: Boolean, planned: Boolean = false): APStatus = when {
        !enabled -> APStatus.DOWN
        planned -> APStatus.PLANNED
        else -> APStatus.UP
    }

    /**
     * A one-character mode such as "n" is returned as is. Two- and three-letter codes map
     * directly, and any other string is matched by substring in a fixed order. For example,
     * "802.11b,802.11g,802.11n" gives "b/g/n", and a string with no match is returned unchanged.
     */
    fun toModeNormalized(modeRaw: String): String {
        var mode = modeRaw
        if (modeRaw.length != 1) {
            mode = when (modeRaw) {
                "ac" -> "ac"
                "an" -> "a/n"
                "bg" -> "b/g"
                "gn" -> "g/n"
                "bgn" -> "b/g/n"
                else -> {
                    when {
                        // The three-standard test must run before the two-standard tests, or
                        // "b/g/n" input would stop at "b/g".
                        modeRaw.let { it.contains("11b") && it.contains("11g") && it.contains("11n") } -> "b/g/n"
                        modeRaw.let { it.contains("11b") && it.contains("11g") } -> "b/g"
                        modeRaw.let { it.contains("11g") && it.contains("11n") } -> "g/n"
                        // "11ac" is tested before the "11a" plus "11n" pair because "11ac" itself
                        // contains "11a", so input listing 11a, 11n and 11ac gives "ac".
                        modeRaw.contains("11ac") -> "ac"
                        modeRaw.let { it.contains("11a") && it.contains("11n") } -> "a/n"
                        else -> modeRaw
                    }
                }
            }
        }
        return mode
    }

    /**
     * Checks run from widest to narrowest: "20/40/80MHz" gives "80MHz", "20/40" or anything
     * containing "300" gives "20/40MHz", and "130", "150" or "54" gives "20MHz". Only input
     * containing "40" without "20" reaches "40MHz", and input that matches nothing, such as
     * "Auto", is returned unchanged.
     */
    fun toBandwidthNormalized(bandwidthRaw: String): String {
        var bandwidth = bandwidthRaw
        if (bandwidthRaw.contains("20") && bandwidthRaw.contains("40") && bandwidthRaw.contains("80")) {
            bandwidth = "80MHz"
        } else if ((bandwidthRaw.contains("20") && bandwidthRaw.contains("40")) || bandwidthRaw.contains("300")) {
            bandwidth = "20/40MHz"
        } else if (bandwidthRaw.contains("20") || bandwidthRaw.contains("130") ||
                bandwidthRaw.contains("150") || bandwidthRaw.contains("54")) {
            bandwidth = "20MHz"
        } else if (bandwidthRaw.contains("40")) {
            bandwidth = "40MHz"
        }
        return bandwidth
    }
}
