package com.zalrobex.weplansdk.domain.data.app.model

import com.zalrobex.utils.date.WeplanDate

/**
 * getLaunches and getTimeUsageInMillis add all five buckets, unknown included; e.g. 2 launches
 * over WiFi and 3 over 4G give 5.
 */
interface AppUsageDetailReadable {

    val granularity: Int

    /**
     * App uid
     */
    val uid: Int

    /**
     * App package id
     */
    val packageName: String

    /**
     * Readable app name
     */
    val appName: String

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
     * Has usage stats permission
     */
    fun hasUsageStatsPermission(): Boolean

    /**
     * Datetime
     */
    val datetime: WeplanDate

    /**
     * Relation line plan id associated with
     */
    val relationLinePlanId: Int

    /**
     * downloaded bytes over WiFi
     */
    val bytesInWifi: Long

    /**
     * downoladed bytes over 2G
     */
    val bytesIn2G: Long

    /**
     * downoladed bytes over 3G
     */
    val bytesIn3G: Long

    /**
     * downoladed bytes over 4G
     */
    val bytesIn4G: Long

    /**
     * downloaded bytes over an unknown mobile network
     */
    val bytesInUnknown: Long

    /**
     * uploaded bytes over WiFi
     */
    val bytesOutWifi: Long

    /**
     * uploaded bytes over 2G
     */
    val bytesOut2G: Long

    /**
     * uploaded bytes over 3G
     */
    val bytesOut3G: Long

    /**
     * uploaded bytes over 4G
     */
    val bytesOut4G: Long

    /**
     * uploaded bytes over ana unknown mobile network
     */
    val bytesOutUnknown: Long

    /**
     * Time usage in millis over wif
     */
    val timeUsageWifiInMillis: Long

    /**
     * Time usage in millis over 2G
     */
    val timeUsage2GInMillis: Long

    /**
     * Time usage in millis over 3G
     */
    val timeUsage3GInMillis: Long

    /**
     * Time usage in millis over 4G
     */
    val timeUsage4GInMillis: Long

    /**
     * Time usage in millis over an unknown mobile network
     */
    val timeUsageUnknownInMillis: Long

    /**
     * Launches over WiFi
     */
    val launchesWifi: Int

    /**
     * Launches over 2G
     */
    val launches2G: Int

    /**
     * Launches over 3G
     */
    val launches3G: Int

    /**
     * Launches over 4G
     */
    val launches4G: Int

    /**
     * Launches over an unknown mobile network
     */
    val launchesUnknown: Int

    /**
     * Total apps launches
     */
    fun getLaunches() =
        launches2G + launches3G + launches4G + launchesWifi + launchesUnknown

    /**
     * total usage in millis
     */
    fun getTimeUsageInMillis() =
        timeUsage2GInMillis + timeUsage3GInMillis +
                timeUsage4GInMillis + timeUsageWifiInMillis + timeUsageUnknownInMillis

    /**
     * additional validation as wifi or mobile consumption records created
     * at the same time (maybe there could be a zero load on one side)
     */
    fun hasWifiConsumption(): Boolean {
        // A positive count in either direction is enough; zero on both sides gives false.
        return bytesInWifi > 0 || bytesOutWifi > 0
    }

    /**
     * additional validation as wifi or mobile consumption records created
     * at the same time (maybe there could be a zero load on one side)
     */
    fun hasConsumption(): Boolean {
        // Unknown-network bytes are left out, so a record with only unknown bytes reports no
        // consumption here.
        return hasWifiConsumption() || hasMobileConsumption()
    }

    /**
     * additional validation as wifi or mobile consumption records created at the same time (maybe there could be a zero load on one side)
     */
    fun hasMobileConsumption(): Boolean {
        // Only 2G, 3G and 4G bytes count; unknown-network bytes never make this true and are
        // checked by hasUnknownConsumption.
        return bytesIn4G > 0 || bytesIn3G > 0 || bytesIn2G > 0 ||
                bytesOut4G > 0 || bytesOut3G > 0 || bytesOut2G > 0
    }

    /**
     * additional validation as wifi or mobile consumption records created at the same time (maybe there could be a zero load on one side)
     */
    fun hasUnknownConsumption(): Boolean {
        return bytesOutUnknown > 0 || bytesInUnknown > 0
    }

    /**
     * Placeholder name and package for an app that has none.
     */
    companion object {
        const val UNKNOWN_APP_NAME = "Unknown"
        const val UNKNOWN_APP_PACKAGE = "com.unknown"
    }
}
