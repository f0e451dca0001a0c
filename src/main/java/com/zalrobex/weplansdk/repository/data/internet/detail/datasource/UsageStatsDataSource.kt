/*
 * Abstracts reads of app usage statistics, launch counts and usage events over a start and end
 * time in milliseconds. Interval names the aggregation period used by the stats queries and
 * converts to and from its integer code.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail.datasource

import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageEventsReadable
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageStatsReadable

internal interface UsageStatsDataSource {

    fun getUsageStatsMap(
        intervalType: Interval,
        startMillis: Long,
        endMillis: Long
    ): Map<String, UsageStatsReadable>

    fun getUsageStats(
        intervalType: Interval,
        startMillis: Long,
        endMillis: Long
    ): List<UsageStatsReadable>

    fun getLaunches(startMillis: Long, endMillis: Long): Map<String, Int>

    fun getEvents(startMillis: Long, endMillis: Long): UsageEventsReadable

    /**
     * The codes 0 to 4 match the values of the UsageStatsManager INTERVAL_DAILY through
     * INTERVAL_BEST constants.
     */
    enum class Interval(val value: Int) {
        INTERVAL_DAILY(0),
        INTERVAL_WEEKLY(1),
        INTERVAL_MONTH(2),
        INTERVAL_YEARLY(3),
        INTERVAL_BEST(4);

        companion object {
            fun get(value: Int): Interval {
                // Unknown codes fall back to INTERVAL_BEST, e.g. get(2) gives INTERVAL_MONTH while
                // get(7) or get(-1) gives INTERVAL_BEST.
                return values().find { it.value == value } ?: INTERVAL_BEST
            }
        }
    }
}
