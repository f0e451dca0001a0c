/*
 * Aggregates data into day-long slots and sends it every 24 hours.
 */
package com.zalrobex.weplansdk.domain.controller.aggregation_policy

class DailyDataAggregationPolicy : DataAggregationPolicy {
    override fun getGranularityInMinutes(): Int = 24 * 60
    override val sendGranularityInHours: Int
        get() = 24
}
