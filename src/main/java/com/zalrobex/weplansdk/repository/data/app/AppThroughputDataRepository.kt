package com.zalrobex.weplansdk.repository.data.app

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.data.app.repository.AppThroughputRepository
import com.zalrobex.weplansdk.repository.data.app.datasource.AppThroughputDataSource

/**
 * The throughput events of the data sessions, kept until they are sent.
 */
internal class AppThroughputDataRepository<APP : AppThroughputSerializable>(
    private val appThroughputDataSource: AppThroughputDataSource<APP>,
    private val dataAggregationPolicy: DataAggregationPolicy
) : AppThroughputRepository<APP> {

    override fun addThroughput(appThroughput: AppThroughputReadable) = appThroughputDataSource.add(appThroughput)

    override fun getFirstDate(): WeplanDate = appThroughputDataSource.getFirst()?.date ?: WeplanDateUtils.now()

    override val unsentData: List<APP>
        get() = getData(0, WeplanDateUtils.nowMillis())

    override fun getData(startMillis: Long, endMillis: Long): List<APP> =
        appThroughputDataSource.getUnsentData(startMillis, endMillis, dataAggregationPolicy.dataLimit)

    override fun deleteData(data: List<APP>) = appThroughputDataSource.deleteDataBatch(data)

    override fun getSendPolicy(): SendPolicy = dataAggregationPolicy
}
