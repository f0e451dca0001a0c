/*
 * Stores network cell pings and reads them back through a ping data source, capping every read at
 * the aggregation policy's data limit.
 */
package com.zalrobex.weplansdk.repository.ping

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.ping.model.NetworkCellPing
import com.zalrobex.weplansdk.domain.ping.model.PingInfoSerializable
import com.zalrobex.weplansdk.domain.ping.repository.PingRepository
import com.zalrobex.weplansdk.repository.ping.datasource.PingDataSource

internal class PingDataRepository(private val pingDataSource: PingDataSource<PingInfoSerializable>,
                         private val dataAggregationPolicy: DataAggregationPolicy) : PingRepository {

    override fun save(pingInfo: NetworkCellPing) {
        pingDataSource.save(pingInfo)
    }


    /**
     * With nothing stored, the current time is returned instead of null.
     */
    override fun getFirstDate(): WeplanDate {
        return pingDataSource.getFirst()?.dateStart ?: WeplanDateUtils.now()
    }

    override fun getData(startMillis: Long, endMillis: Long): List<PingInfoSerializable> {
        return pingDataSource.getUnsentData(startMillis, endMillis, dataAggregationPolicy.dataLimit)
    }

    /**
     * Covers everything from epoch zero up to now, still under the same data limit, so a large
     * backlog may need several read-and-delete rounds.
     */
    override val unsentData: List<PingInfoSerializable> get() {
        return getData(0L, WeplanDateUtils.nowMillis())
    }

    override fun deleteData(data: List<PingInfoSerializable>) {
        pingDataSource.deleteData(data)
    }

}
