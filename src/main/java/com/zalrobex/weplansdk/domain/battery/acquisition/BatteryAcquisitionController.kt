/*
 * Turns two consecutive battery readings into a summary of the interval between them. Each
 * doSnapshot loads the previous reading from the LastDataManager and takes a fresh one stamped
 * with the current time. When both readings have a known status, it reports a
 * CalculatedBatteryStatus to the listener. It then stores the fresh reading as the next previous
 * one, so that stored reading is the only state carried between calls.
 */
package com.zalrobex.weplansdk.domain.battery.acquisition

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.battery.BatteryStatus
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.data.acquisition.AcquisitionController
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LastDataManager
import kotlin.math.max
import kotlin.math.min

class BatteryAcquisitionController(
    private val batteryInfo: BatteryInfo,
    private val lastDataManager: LastDataManager<BatteryData>
) : AcquisitionController<BatteryAcquisitionController.BatteryAcquisitionListener> {

    override fun doSnapshot(consumptionListener: BatteryAcquisitionListener) {
        val lastBatteryData = lastDataManager.get()
        val currentBatteryData = CurrentBatteryInfo(batteryInfo)
        // If either reading is UNKNOWN nothing is reported, but the fresh reading is still stored
        // below.
        if (lastBatteryData.areBothAvailable(currentBatteryData)) {
            consumptionListener.onBatteryDataChanged(
                CalculatedBatteryStatus(lastBatteryData, currentBatteryData)
            )
        }

        // Runs on every call, so the next interval starts at this snapshot even when nothing was
        // reported.
        lastDataManager.update(currentBatteryData)
    }

    private fun BatteryData.areBothAvailable(batteryData: BatteryData): Boolean {
        return this.isAvailable() && batteryData.isAvailable()
    }

    interface BatteryData : BatteryInfo {
        val date: WeplanDate
    }

    class CalculatedBatteryStatus(last: BatteryData, current: BatteryData) :
        BatteryStatusReadable {
        override val date: WeplanDate
        override val minBatteryPercentageLevel: Int
        override val maxBatteryPercentageLevel: Int
        override val batteryStartPercentageLevel: Int
        override val batteryEndPercentageLevel: Int
        override val chargingTimeInMillis: Long
        override val fullTimeInMillis: Long
        override val dischargingTimeInMillis: Long
        override val notChargingTimeInMillis: Long

        init {

            date = last.date
            // Percentages are scaled by 100 and truncated, so 0.457 becomes 45.
            minBatteryPercentageLevel = (min(last.percentage, current.percentage) * 100).toInt()
            maxBatteryPercentageLevel = (max(last.percentage, current.percentage) * 100).toInt()
            batteryStartPercentageLevel = (last.percentage * 100).toInt()
            batteryEndPercentageLevel = (current.percentage * 100).toInt()


            // The whole interval is credited to the state held at its start; for example, last
            // CHARGING at 1000 ms and current at 61000 ms gives 60000 ms charging and 0 in the
            // other three.
            val totalTime = (current.date.millis - last.date.millis)
            chargingTimeInMillis = if (last.status == BatteryStatus.CHARGING) totalTime else 0
            fullTimeInMillis = if (last.status == BatteryStatus.FULL) totalTime else 0
            dischargingTimeInMillis = if (last.status == BatteryStatus.DISCHARGING) totalTime else 0
            notChargingTimeInMillis = if (last.status == BatteryStatus.NOT_CHARGING) totalTime else 0
        }


    }

    class CurrentBatteryInfo(batteryInfo: BatteryInfo) : BatteryData {
        override val percentage = batteryInfo.percentage
        override val status = batteryInfo.status
        /**
         * The timestamp is taken when this object is constructed.
         */
        override val date = WeplanDateUtils.now()
    }

    interface BatteryAcquisitionListener {
        fun onBatteryDataChanged(batteryStatus: BatteryStatusReadable)
    }
}
