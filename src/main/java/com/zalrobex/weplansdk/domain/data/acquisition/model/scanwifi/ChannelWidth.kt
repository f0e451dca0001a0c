/*
 * Lists channel widths, each with a numeric code and a readable name, and finds a constant from
 * either one.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi

enum class ChannelWidth(
    val value: Int,
    val readableName: String
) {
    ChannelWidthUnknown(-1, "Unknown"),
    ChannelWidth20Mhz(0, "20Mhz"),
    ChannelWidth40Mhz(1, "40Mhz"),
    ChannelWidth80Mhz(2, "80Mhz"),
    ChannelWidth160Mhz(3, "160Mhz"),
    ChannelWidth80PlusMhz(4, "80+Mhz");

    override fun toString(): String {
        return readableName
    }

    companion object {
        /**
         * Finds the constant whose code equals the value, so get(3) gives ChannelWidth160Mhz and
         * get(7) gives ChannelWidthUnknown.
         */
        fun get(value: Int): ChannelWidth {
            ChannelWidth.values().forEach {
                if (it.value == value) {
                    return it
                }
            }

            return ChannelWidthUnknown
        }

        /**
         * The name must match exactly, case included, so "80+Mhz" gives ChannelWidth80PlusMhz and
         * "80mhz" gives ChannelWidthUnknown.
         */
        fun get(readableName: String): ChannelWidth {
            ChannelWidth.values().forEach {
                if (it.readableName == readableName) {
                    return it
                }
            }

            return ChannelWidthUnknown
        }
    }
}
