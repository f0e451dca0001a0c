/*
 * Battery reading where availability means any known status, and FULL still counts as charging.
 */
package com.zalrobex.weplansdk.domain.battery

interface BatteryInfo {
    val percentage: Float
    val status: BatteryStatus

    fun isAvailable() = status != BatteryStatus.UNKNOWN
    fun isCharging() = status == BatteryStatus.CHARGING || status == BatteryStatus.FULL
}
