/*
 * Extends SendPolicy with a slot size and limits for aggregated data. getDateTime maps any
 * timestamp onto the start of its slot within that day.
 */
package com.zalrobex.weplansdk.domain.controller.aggregation_policy

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface DataAggregationPolicy : SendPolicy {
    val aggregatedDataLimit: Int get() = 5
    val dataLimit: Long get() = 100
    fun getGranularityInMinutes(): Int

    // Rounds the time down to the start of its granularity slot within the day
    fun getDateTime(originalDateTime: WeplanDate): WeplanDate {
        val startOfDay = originalDateTime.withTimeAtStartOfDay()
        val minutesSinceStart = WeplanDateUtils.minutesBetween(startOfDay, originalDateTime)
        // Clamped to at least 1, so a zero or negative granularity gives 1-minute slots instead of
        // dividing by zero.
        val granularityInMinutes = Math.max(1, getGranularityInMinutes())
        // Integer division floors the value. For example, 14:47 with 60-minute slots is 887 / 60 =
        // 14, so 14 * 60 = 840 minutes, which is 14:00.
        val step = (minutesSinceStart / granularityInMinutes)
        val adjustedMinutes = step * granularityInMinutes
        return WeplanDate(startOfDay).plusMinutes(adjustedMinutes)
    }
}
