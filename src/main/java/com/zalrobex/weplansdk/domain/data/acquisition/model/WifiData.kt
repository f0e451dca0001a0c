package com.zalrobex.weplansdk.domain.data.acquisition.model

import com.zalrobex.weplansdk.domain.SerializerSingleton

interface WifiData {

    val SSID: String
    val BSSID: String
    val frequency: Int
    val linkSpeedInMbps: Int
    val rssi: Int
    val wifiProviderName: String
    val ipRangeStart: String
    val ipRangeEnd: String

    /**
     * Recomputed from frequency on every read.
     */
    val band: WifiBand get() = WifiBand.getBandByFrequency(frequency)

    fun getChannel(): Int {
        val remoteFreq = frequency
        // Maps the frequency in MHz to its channel number, -1 outside the 2.4 GHz and 5 GHz bands
        return when (remoteFreq) {
            2412 -> 1
            2417 -> 2
            2422 -> 3
            2427 -> 4
            2432 -> 5
            2437 -> 6
            2442 -> 7
            2447 -> 8
            2452 -> 9
            2457 -> 10
            2462 -> 11
            2467 -> 12
            2472 -> 13
            2484 -> 14
            else -> if (remoteFreq in 2412..2484) {
                // Covers frequencies between table entries by rounding down, e.g. 2415 gives 1 + 3
                // / 5 = 1, capped at 14.
                Math.min(14, 1 + (remoteFreq - 2412) / 5)
            } else if (remoteFreq in 5170..5825) {
                // 5 GHz channels step every 5 MHz from 34 at 5170, e.g. 5180 gives 36 and 5825
                // gives 165.
                34 + (remoteFreq - 5170) / 5
            } else {
                -1
            }
        }
    }

    /**
     * True only when all three provider fields are non-empty.
     */
    fun hasWifiProviderInfo(): Boolean = wifiProviderName.isNotEmpty()
            && ipRangeStart.isNotEmpty()
            && ipRangeEnd.isNotEmpty()

    /**
     * Creates a new WifiData instance but with all private fields ommited.
     *
     * So you will only have visibility in the following fields: [frequency, linkSpeedInMbps,
     * rssi, wifiProviderName, ipRangeStart, ipRangeEnd].
     * All the other fields like [SSID, BSSID] will be returned but with empty Strings.
     */
    fun toAnonymousWifiData(): WifiData {
        // The values go into locals first because inside the object expression these names would
        // resolve to the object's own overriding properties.
        val frequencyCopy = frequency
        val linkSpeedCopy = linkSpeedInMbps
        val rssiCopy = rssi
        val wifiProviderNameCopy = wifiProviderName
        val ipRangeStartCopy = ipRangeStart
        val ipRangeEndCopy = ipRangeEnd

        return object: WifiData {
            override val SSID: String = ""
            override val BSSID: String = ""
            override val frequency: Int = frequencyCopy
            override val linkSpeedInMbps: Int = linkSpeedCopy
            override val rssi: Int = rssiCopy
            override val wifiProviderName: String = wifiProviderNameCopy
            override val ipRangeStart: String = ipRangeStartCopy
            override val ipRangeEnd: String = ipRangeEndCopy
        }
    }

    /**
     * Serialized against the interface type, so anonymous implementations go through the same
     * path.
     */
    fun toJsonString(): String = SerializerSingleton.toJsonString(this, WifiData::class.java)

    companion object {
        fun fromJsonString(jsonString: String): WifiData =
                SerializerSingleton.fromJsonString(jsonString, WifiData::class.java)
    }
}
