/*
 * Describes a source of one day's internet consumption, split into mobile and Wi-Fi. Each result
 * carries per-app details plus byte counters divided into default and foreground parts.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository

internal interface InternetDataDetailDataSource<APP_USAGE_DETAILS : InternetDataDetailRepository.AppInternetData> {

    fun getMobileConsumption(date: WeplanDate): AppInternetData<APP_USAGE_DETAILS>

    fun getWifiConsumption(date: WeplanDate): AppInternetData<APP_USAGE_DETAILS>

    interface AppInternetData<APP_USAGE_DETAILS : InternetDataDetailRepository.AppInternetData> {
        val defaultBytesIn: Long
        val defaultBytesOut: Long
        val foregroundBytesIn: Long
        val foregroundBytesOut: Long

        // Per-app details keyed by an Int.
        val consumption: Map<Int, APP_USAGE_DETAILS>

        // The total counts default and foreground bytes together, e.g. 1000 default plus 250
        // foreground gives 1250.
        fun getTotalBytesIn(): Long {
            return defaultBytesIn + foregroundBytesIn
        }

        fun getTotalBytesOut(): Long {
            return defaultBytesOut + foregroundBytesOut
        }
    }

}
