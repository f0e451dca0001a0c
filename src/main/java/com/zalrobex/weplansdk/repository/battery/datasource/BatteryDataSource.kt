package com.zalrobex.weplansdk.repository.battery.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusSerializable

/**
 * Records are looked up by timestamp in millis together with granularity, so one timestamp can
 * hold a record per granularity.
 */
internal interface BatteryDataSource<BATTERY_STATUS: BatteryStatusSerializable> {
    fun createBatteryStatusData(dateTime: WeplanDate, relationLinePlanId: Int, granularity: Int): BATTERY_STATUS
    fun getBatteryStatus(timestamp: Long, granularity: Int): BATTERY_STATUS?
    fun update(batteryStatus: BATTERY_STATUS)
    /**
     * At most limit records in the millis range are returned.
     */
    fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<BATTERY_STATUS>
    fun deleteDataBatch(dataBatch: List<BATTERY_STATUS>)
    fun getFirst(): BATTERY_STATUS?

    interface BatteryStatusUpdatable : BatteryStatusSerializable {
        // Merges a new reading into an existing aggregated record.
        fun updateData(batteryStatus: BatteryStatusReadable)
    }
}
