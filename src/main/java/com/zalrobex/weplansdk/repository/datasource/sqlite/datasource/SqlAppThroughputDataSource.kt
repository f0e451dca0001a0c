package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.repository.data.app.datasource.AppThroughputDataSource
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput

/**
 * The apps' throughput in each data session (app_throughput table), one row per app and direction.
 */
internal class SqlAppThroughputDataSource(context: Context, private val getRelationLinePlanId: () -> Int) :
    SqlBasicDataSource<AppThroughput, AppThroughput>(context, AppThroughput::class.java),
    AppThroughputDataSource<AppThroughput> {

    override fun save(data: AppThroughput) = saveRaw(data)

    override fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<AppThroughput> =
        dao.queryBuilder().orderBy(AppThroughput.Field.TIMESTAMP, true).limit(limit).where()
            .between(AppThroughput.Field.TIMESTAMP, startMillis, endMillis).query()

    override fun getFirst(): AppThroughput? =
        dao.queryBuilder().orderBy(AppThroughput.Field.TIMESTAMP, true).queryForFirst()

    override fun deleteDataBatch(dataBatch: List<AppThroughput>) = deleteBatch(dataBatch.map { it.id })

    override fun add(app: AppThroughputReadable) = saveRaw(AppThroughput().invoke(getRelationLinePlanId(), app))
}
