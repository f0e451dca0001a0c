package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.repository.data.app.datasource.AppUsageDataSource
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage

/**
 * Each app's usage (bytes, time in foreground and launches by network) by period (app_usage table).
 */
internal class SqlAppUsageDataSource(context: Context, private val getRelationLinePlanId: () -> Int) :
    SqlBasicDataSource<AppUsage, AppUsage>(context, AppUsage::class.java),
    AppUsageDataSource<AppUsage> {

    override fun save(data: AppUsage) = saveRaw(data)

    override fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<AppUsage> =
        dao.queryBuilder().orderBy(AppUsage.Field.TIMESTAMP, true).limit(limit).where()
            .between(AppUsage.Field.TIMESTAMP, startMillis, endMillis).query()

    override fun getFirst(): AppUsage? =
        dao.queryBuilder().orderBy(AppUsage.Field.TIMESTAMP, true).queryForFirst()

    override fun update(appUsage: AppUsage) {
        dao.createOrUpdate(appUsage)
    }

    override fun createAppUsageData(dateTime: WeplanDate, granularity: Int): AppUsage =
        AppUsage().invoke(getRelationLinePlanId(), dateTime, granularity)

    override fun getAppUsage(appUid: Int, timestamp: Long, granularity: Int): AppUsage? =
        dao.queryBuilder().where()
            .eq(AppUsage.Field.APP_UID, appUid).and()
            .eq(AppUsage.Field.TIMESTAMP, timestamp).and()
            .eq(AppUsage.Field.GRANULARITY, granularity).and()
            .eq(AppUsage.Field.ID_RELATION_LINE_PLAN, getRelationLinePlanId())
            .queryForFirst()

    override fun deleteDataBatch(dataBatch: List<AppUsage>) = deleteBatch(dataBatch.map { it.id })
}
