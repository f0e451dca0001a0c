package com.zalrobex.weplansdk.repository.data.app

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.app.repository.AppUsageDetailRepository
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.repository.data.app.datasource.AppUsageDataSource
import com.zalrobex.weplansdk.utils.limit

/**
 * Each app's usage, one row per app and aggregation period, added to with each snapshot; sent
 * grouped by period (the apps of one period together).
 */
internal class AppUsageDetailDataRepository<APP : AppUsageDataSource.AppUsageDetailUpdatable>(
    private val appUsageDataSource: AppUsageDataSource<APP>,
    private val dataAggregationPolicy: DataAggregationPolicy,
    private val getMnc: () -> Int
) : AppUsageDetailRepository<APP> {

    override fun save(networkCellData: NetworkCellData, appUsage: AppUsageReadable) {
        val date = dataAggregationPolicy.getDateTime(networkCellData.dateTime).toLocalDate()
        val granularity = dataAggregationPolicy.getGranularityInMinutes()
        val app = appUsageDataSource.getAppUsage(appUsage.uid, date.millis, granularity)
            ?: appUsageDataSource.createAppUsageData(date, granularity)
        app.updateData(networkCellData, appUsage, getMnc())
        appUsageDataSource.update(app)
    }

    override fun getFirstDate(): WeplanDate = appUsageDataSource.getFirst()?.datetime ?: WeplanDateUtils.now()

    override val unsentData: List<List<APP>>
        get() = getData(0, WeplanDateUtils.now().minusMinutes(dataAggregationPolicy.getGranularityInMinutes()).millis)

    override fun getData(startMillis: Long, endMillis: Long): List<List<APP>> =
        appUsageDataSource.getUnsentData(startMillis, endMillis, dataAggregationPolicy.dataLimit)
            .groupBy { "${it.datetime.millis}_${it.granularity}_${it.relationLinePlanId}_${it.mnc}_${it.idIpRange}" }
            .values.toList()
            .limit(dataAggregationPolicy.aggregatedDataLimit)

    override fun deleteData(data: List<List<APP>>) = data.forEach { appUsageDataSource.deleteDataBatch(it) }

    override fun getSendPolicy(): SendPolicy = dataAggregationPolicy
}
