/*
 * Summary of one battery interval, with level bounds in whole percent and time spent per state,
 * plus derived consumption, total duration and a charging check.
 */
package com.zalrobex.weplansdk.domain.battery.acquisition.model

import com.zalrobex.utils.date.WeplanDate
import kotlin.math.abs
import kotlin.math.min

interface BatteryStatusReadable {
    val date: WeplanDate
    val minBatteryPercentageLevel: Int
    val maxBatteryPercentageLevel: Int
    val batteryStartPercentageLevel: Int
    val batteryEndPercentageLevel: Int
    val chargingTimeInMillis: Long
    val fullTimeInMillis: Long
    val dischargingTimeInMillis: Long
    val notChargingTimeInMillis: Long

    fun getBatteryConsumptionPercentage(): Int {
        // Spread between max and min, capped at 100; for example, max 80 and min 65 gives 15.
        return min(100, abs(maxBatteryPercentageLevel - minBatteryPercentageLevel))
    }

    fun getTotalTimeSpentInMillis(): Long {
        return this.chargingTimeInMillis +
                this.fullTimeInMillis +
                this.dischargingTimeInMillis +
                this.notChargingTimeInMillis
    }

    fun hasBeenCharging(): Boolean {
        // Time spent FULL also counts as charging.
        return chargingTimeInMillis > 0 ||
                fullTimeInMillis > 0
    }
}
