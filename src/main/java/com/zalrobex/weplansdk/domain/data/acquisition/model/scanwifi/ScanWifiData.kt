package com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi

import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiBand

interface ScanWifiData {
    // Network name
    val SSID: String

    // Address of the access point
    val BSSID: String

    // The security characteristics of the network
    val security: String

    // The received signal strength in dBm
    val rssi: Int

    // The primary 20 MHz frequency (in MHz) of the channel over which the client is communicating
    // with the access point.
    val frequency: Int

    val band: WifiBand
        get() = WifiBand.getBandByFrequency(frequency)

    /**
     * Channel of the primary 20 MHz frequency, which can differ from centerChannel on wider
     * channels.
     */
    val primaryChannel: Int
        get() = getChannel(frequency)

    // Width of the channel used by the access point
    val channelWidth: ChannelWidth

    // The center frequency (in MHz) of the first segment of the access point
    val centerFrequency: Int?
    val centerChannel: Int?
        get() = centerFrequency?.run { getChannel(this) }

    // Lower frequency of the access point
    val lowerFrequency: Int?
        get() = centerFrequency?.run { getLowerFrequency(channelWidth, this) }
    /**
     * Null when centerFrequency is null or the width has no such edge. Like the other channels, it
     * is -1 when the frequency falls outside both bands.
     */
    val lowerChannel: Int?
        get() = lowerFrequency?.run { getChannel(this) }

    // Upper frequency of the access point
    val upperFrequency: Int?
        get() = centerFrequency?.run { getUpperFrequency(channelWidth, this) }
    val upperChannel: Int?
        get() = upperFrequency?.run { getChannel(this) }

    // Lowest frequency of the access point
    val lowestFrequency: Int?
        get() = centerFrequency?.run { getLowestFrequency(channelWidth, this) }
    val lowestChannel: Int?
        get() = lowestFrequency?.run { getChannel(this) }

    // Uppermost frequency of the access point
    val uppermostFrequency: Int?
        get() = centerFrequency?.run { getUppestFrequency(channelWidth, this) }
    val uppermostChannel: Int?
        get() = uppermostFrequency?.run { getChannel(this) }

    /**
     * Defaults to the primary frequency; the other channel properties pass their own derived
     * frequency.
     */
    fun getChannel(frequency: Int = this.frequency): Int {
        // Maps the frequency in MHz to its channel number, -1 outside the 2.4 GHz and 5 GHz bands
        return when (frequency) {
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
            else -> if (frequency in 2412..2484) {
                // Covers frequencies between table entries by rounding down, e.g. 2415 gives 1,
                // capped at 14.
                Math.min(14, 1 + (frequency - 2412) / 5)
            } else if (frequency in 5170..5825) {
                (34 + (frequency - 5170) / 5)
            } else {
                -1
            }
        }
    }

    // ElapsedRealtime in millis at the time of the last update to the access point.
    val elapsedTimeInMillis: Long

    companion object {
        fun getLowerFrequency(channelWidth: ChannelWidth, frequency: Int): Int? {
            return when (channelWidth) {
                // The 40 and 80 MHz widths both sit 10 MHz either side of the center; other widths
                // give null. For example, an 80 MHz center of 5210 gives a lower frequency of 5200
                // (channel 40) and an upper of 5220 (channel 44).
                ChannelWidth.ChannelWidth40Mhz -> (frequency - 10)
                ChannelWidth.ChannelWidth80Mhz -> (frequency - 10)
                else -> null
            }
        }

        fun getUpperFrequency(channelWidth: ChannelWidth, frequency: Int): Int? {
            return when (channelWidth) {
                ChannelWidth.ChannelWidth40Mhz -> (frequency + 10)
                ChannelWidth.ChannelWidth80Mhz -> (frequency + 10)
                else -> null
            }
        }

        fun getLowestFrequency(channelWidth: ChannelWidth, frequency: Int): Int? {
            return when (channelWidth) {
                // Only 80 MHz has an outermost edge, at 30 MHz below the center, e.g. 5210 gives
                // 5180 (channel 36); other widths give null.
                ChannelWidth.ChannelWidth80Mhz -> (frequency - 30)
                else -> null
            }
        }

        fun getUppestFrequency(channelWidth: ChannelWidth, frequency: Int): Int? {
            return when (channelWidth) {
                // For example, an 80 MHz center of 5210 gives 5240 (channel 48).
                ChannelWidth.ChannelWidth80Mhz -> (frequency + 30)
                else -> null
            }
        }
    }
}
