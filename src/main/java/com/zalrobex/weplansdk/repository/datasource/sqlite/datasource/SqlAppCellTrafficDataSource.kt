package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.repository.data.app.datasource.AppCellTrafficDataSource
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic

/**
 * Each app's traffic by cell and period (app_cell_traffic table).
 */
internal class SqlAppCellTrafficDataSource(context: Context, private val getRelationLinePlanId: () -> Int) :
    SqlBasicDataSource<AppCellTraffic, AppCellTraffic>(context, AppCellTraffic::class.java),
    AppCellTrafficDataSource<AppCellTraffic> {

    override fun save(data: AppCellTraffic) = saveRaw(data)

    override fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<AppCellTraffic> =
        dao.queryBuilder().orderBy(AppCellTraffic.Field.TIMESTAMP, true).limit(limit).where()
            .between(AppCellTraffic.Field.TIMESTAMP, startMillis, endMillis).query()

    override fun getFirst(): AppCellTraffic? =
        dao.queryBuilder().orderBy(AppCellTraffic.Field.TIMESTAMP, true).queryForFirst()

    override fun deleteDataBatch(dataBatch: List<AppCellTraffic>) = deleteBatch(dataBatch.map { it.id })

    override fun getAppCellTrafficData(appUid: Int, timestamp: Long, granularity: Int, cell: NetworkCellData, connectionType: Connection): AppCellTraffic? =
        dao.queryBuilder().where()
            .eq(AppCellTraffic.Field.APP_UID, appUid).and()
            .eq(AppCellTraffic.Field.TIMESTAMP, timestamp).and()
            .eq(AppCellTraffic.Field.GRANULARITY, granularity).and()
            .eq(AppCellTraffic.Field.CELL_ID, cell.cellData.cellId).and()
            .eq(AppCellTraffic.Field.CONNECTION_TYPE, connectionType.type)
            .queryForFirst()

    override fun create(cell: NetworkCellData, datetime: WeplanDate, appUsage: AppUsageReadable, bytesIn: Long, bytesOut: Long, granularity: Int) {
        saveRaw(AppCellTraffic().invoke(getRelationLinePlanId(), cell, datetime, appUsage, bytesIn, bytesOut, granularity))
    }

    override fun update(appCellTraffic: AppCellTraffic, bytesIn: Long, bytesOut: Long, durationInMillis: Long, wifiInfo: NetworkCellData.WifiInfo?) {
        appCellTraffic.update(bytesIn, bytesOut, durationInMillis, wifiInfo)
        dao.update(appCellTraffic)
    }
}
