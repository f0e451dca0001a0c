/*
 * Maps a frequency in MHz, or a readable name, to a Wi-Fi band, with Unknown when nothing matches.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

enum class WifiBand(val value: Int, val readableName: String) {
    Unknown(-1, "Unknown"),
    Band2dot4Ghz(1, "2.4Ghz"),
    Band5Ghz(2, "5Ghz");

    override fun toString(): String {
        return readableName
    }

    companion object {
        fun get(readableName: String?): WifiBand {
            WifiBand.values().forEach {
                if (it.toString() == readableName) {
                    return it
                }
            }

            return Unknown
        }

        /**
         * Both ranges include their ends: 2437 gives Band2dot4Ghz, 5180 gives Band5Ghz, and 3000
         * gives Unknown.
         */
        fun getBandByFrequency(frequency: Int): WifiBand = when (frequency) {
            in 2401..2495 -> Band2dot4Ghz
            in 5170..5825 -> Band5Ghz
            else -> Unknown
        }
    }
}
