package com.zalrobex.weplansdk.repository.battery

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.battery.repository.BatteryStatusRepository
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy
import com.zalrobex.weplansdk.repository.battery.datasource.BatteryDataSource

internal class BatteryStatusDataRepository<BATTERY: BatteryDataSource.BatteryStatusUpdatable>(
        private val batteryDataSource: BatteryDataSource<BATTERY>,
        private val dataAggregationPolicy: DataAggregationPolicy,
        private val getCurrentExtraData: () -> AccountExtraDataReadable
): BatteryStatusRepository<BATTERY> {

    override fun saveBatteryStatusData(currentBatteryStatus: BatteryStatusReadable) {
        // The policy maps the sample date before lookup. Every sample that maps to the same date
        // and granularity therefore updates one stored record instead of adding another.
        val date = dataAggregationPolicy.getDateTime(currentBatteryStatus.date).toLocalDate()
        val batteryStatus = batteryDataSource.getBatteryStatus(date.millis, dataAggregationPolicy.getGranularityInMinutes())
                ?: batteryDataSource.createBatteryStatusData(date, getCurrentExtraData().relationLinePlanId, dataAggregationPolicy.getGranularityInMinutes())

        // The sample is merged into the found or new record, and the record is then written back.
        batteryStatus.updateData(currentBatteryStatus)
        batteryDataSource.update(batteryStatus)
    }

    override fun getFirstDate(): WeplanDate {
        val first = batteryDataSource.getFirst()

        // With nothing stored yet, the current time is returned.
        return first?.date ?: WeplanDateUtils.now()
    }

    override val unsentData: List<BATTERY> get() {
        // The latest granularity window is left out because it may still be receiving samples.
        // With granularity 60 at 10:30, only records up to 9:30 are returned.
        val endMillis = WeplanDateUtils.now()
                .minusMinutes(dataAggregationPolicy.getGranularityInMinutes()).millis

        return getData(0, endMillis)
    }

    override fun getData(startMillis: Long, endMillis: Long): List<BATTERY> {
        return batteryDataSource.getUnsentData(startMillis,
                endMillis,
                dataAggregationPolicy.dataLimit)
    }

    override fun deleteData(data: List<BATTERY>) {
        batteryDataSource.deleteDataBatch(data)
    }

    override fun getSendPolicy(): SendPolicy = dataAggregationPolicy
}
