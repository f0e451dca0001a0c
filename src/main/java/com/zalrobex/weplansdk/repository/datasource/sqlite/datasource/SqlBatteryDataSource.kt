package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.repository.battery.datasource.BatteryDataSource
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus

/**
 * The battery records (battery_status table), one per aggregation period.
 */
internal class SqlBatteryDataSource(context: Context, private val getRelationLinePlanId: () -> Int) :
    SqlBasicDataSource<BatteryStatus, BatteryStatus>(context, BatteryStatus::class.java),
    BatteryDataSource<BatteryStatus> {

    override fun save(data: BatteryStatus) = saveRaw(data)

    override fun createBatteryStatusData(dateTime: WeplanDate, relationLinePlanId: Int, granularity: Int): BatteryStatus =
        BatteryStatus().invoke(dateTime, relationLinePlanId, granularity)

    override fun getBatteryStatus(timestamp: Long, granularity: Int): BatteryStatus? =
        dao.queryBuilder().where()
            .eq(BatteryStatus.Field.TIMESTAMP, timestamp).and()
            .eq(BatteryStatus.Field.GRANULARITY, granularity).and()
            .eq(BatteryStatus.Field.ID_RELATION_LINE_PLAN, getRelationLinePlanId())
            .queryForFirst()

    /** A new record (id 0, made by createBatteryStatusData) is inserted, a stored one updated. */
    override fun update(batteryStatus: BatteryStatus) = saveRaw(batteryStatus)

    override fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<BatteryStatus> =
        dao.queryBuilder().orderBy(BatteryStatus.Field.TIMESTAMP, true).limit(limit).where()
            .between(BatteryStatus.Field.TIMESTAMP, startMillis, endMillis).query()

    override fun deleteDataBatch(dataBatch: List<BatteryStatus>) = deleteBatch(dataBatch.map { it.id })

    override fun getFirst(): BatteryStatus? =
        dao.queryBuilder().orderBy(BatteryStatus.Field.TIMESTAMP, true).queryForFirst()
}
