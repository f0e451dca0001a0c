package com.zalrobex.weplansdk.domain.controller

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection

/**
 * A measurement: generate() gathers and stores, sync() sends what its sync policy allows.
 */
interface Kpi {
    var syncPolicy: SyncPolicy
    var dataAggregationPolicy: DataAggregationPolicy

    fun generate()
    fun sync()

    fun canSync(): Boolean = syncPolicy.canSync()

    /**
     * The outcome of the latest sync of the given data; a KPI that keeps none answers an empty one.
     */
    fun <TYPE : Any> getLatestSyncStats(clazz: Class<TYPE>): Stats<TYPE> = NoStats()

    interface Stats<TYPE> {
        fun getDate(): WeplanDate
        fun getLocalCount(): Long
        fun getConnection(): Connection
        fun wasSyncSuccessful(): Boolean
        val currentData: TYPE? get() = null
    }

    private class NoStats<TYPE> : Stats<TYPE> {
        override fun getDate(): WeplanDate = WeplanDate(0L)
        override fun getLocalCount(): Long = 0
        override fun getConnection(): Connection = Connection.UNKNOWN
        override fun wasSyncSuccessful(): Boolean = false
    }
}
