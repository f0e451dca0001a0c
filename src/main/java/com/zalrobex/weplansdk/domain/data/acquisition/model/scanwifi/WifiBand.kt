/*
 * Maps Wi-Fi bands to a numeric value and a display name, which toString returns. The companion
 * finds a band from that name or from a frequency, and falls back to Unknown when nothing matches.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi

enum class WifiBand(val value: Int, val readableName: String) {
    Unknown(-1, "Unknown"), Band2dot4Ghz(1, "2.4Ghz"), Band5Ghz(2, "5Ghz");

    override fun toString(): String {
        return readableName
    }

    companion object {
        /**
         * The match is exact and case-sensitive, so null or "2.4GHz" gives Unknown.
         */
        fun get(readableName: String?): WifiBand {
            val initialState = Unknown
            values().forEach {
                if (it.readableName == readableName) {
                    return it
                }
            }

            return initialState
        }

        /**
         * Both ranges are inclusive: 2412 gives Band2dot4Ghz, 5825 gives Band5Ghz and 5900 gives
         * Unknown.
         */
        fun getBandByFrequency(frequency: Int) =
            when (frequency) {
                in 2401..2495 -> Band2dot4Ghz
                in 5170..5825 -> Band5Ghz
                else -> Unknown
            }
    }
}
