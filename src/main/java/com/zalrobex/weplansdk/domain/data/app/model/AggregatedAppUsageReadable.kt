package com.zalrobex.weplansdk.domain.data.app.model

import com.zalrobex.utils.date.WeplanDate

/**
 * Totals and checks delegate to each entry in apps. With an empty list, getLaunches and
 * getTimeUsageInMillis return 0 and every has check returns false. Unknown-network bytes count
 * only towards hasUnknownConsumption, never hasMobileConsumption.
 */
interface AggregatedAppUsageReadable<APP : AppUsageDetailReadable> {

    /**
     * Datetime
     */
    val datetime: WeplanDate

    /**
     * Current sim mnc internal network id
     */
    val mnc: Int

    /**
     * IP Range Id
     */
    val idIpRange: Int

    /**
     * IP Range Provider defining the IP Range
     */
    val providerIpRange: String

    /**
     * IP Range start
     */
    val ipRangeStart: String

    /**
     * IP Range end
     */
    val ipRangeEnd: String

    /**
     * Relation line plan id associated with
     */
    val relationLinePlanId: Int

    val granularity: Int

    /**
     * List of apps on this period
     */
    val apps: List<APP>

    /**
     * Defines if [android.permission.PACKAGE_USAGE_STATS] is granted
     */
    fun hasUsageStatsPermission(): Boolean

    /**
     * Total apps launches
     */
    fun getLaunches() = apps.map { it.getLaunches() }.sum()

    /**
     * total usage in millis
     */
    fun getTimeUsageInMillis() = apps.map { it.getTimeUsageInMillis() }.sum()

    /**
     * Checks all apps if any has mobile consumption
     */
    fun hasMobileConsumption() = apps.any { it.hasMobileConsumption() }

    /**
     * Checks all apps if any has wifi consumption
     */
    fun hasWifiConsumption() = apps.any { it.hasWifiConsumption() }

    /**
     * Checks all apps if any has unknown consumption
     */
    fun hasUnknownConsumption() = apps.any { it.hasUnknownConsumption() }
}
