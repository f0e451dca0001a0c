/*
 * Maps integer status codes to battery states; get returns UNKNOWN for any unmatched code, such as
 * 7.
 */
package com.zalrobex.weplansdk.domain.battery

enum class BatteryStatus(val value: Int) {
    CHARGING(2),
    DISCHARGING(3),
    FULL(5),
    NOT_CHARGING(4),
    UNKNOWN(1);

    companion object {
        fun get(value: Int): BatteryStatus {
            return values()
                .find { it.value == value }
                ?: UNKNOWN
        }
    }
}
