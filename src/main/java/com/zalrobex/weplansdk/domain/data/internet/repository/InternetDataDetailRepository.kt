/*
 * Describes per-app traffic and usage records and a repository that returns them by date for
 * mobile and Wi-Fi. Each consumption bundle holds app records in a map with Int keys, lists them
 * from that map and sums their byte counts, so an implementer only needs to supply the map.
 */
package com.zalrobex.weplansdk.domain.data.internet.repository

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import java.util.Collections

interface InternetDataDetailRepository {
    interface AppInternetData {
        val uid: Int
        val startDatetime: WeplanDate
        val endDatetime: WeplanDate
        val bytesIn: Long
        val bytesOut: Long
    }

    interface AppUsageData: AppInternetData {
        val appName: String
        val packageName: String
        val launches: Int
        val timeUsageInMillis: Long
    }

    interface InternetConsumption<APP_USAGE: AppUsageData> {
        val internetDate: WeplanDate
            get() = WeplanDateUtils.now().withTimeAtStartOfDay()
        val usageDate: WeplanDate
            get() = WeplanDateUtils.now(false).withTimeAtStartOfDay()
        val appConsumptionMap: Map<Int, APP_USAGE>
            get() = Collections.emptyMap()
        val appConsumptionList: List<APP_USAGE>
            get() = appConsumptionMap.values.toList()

        /**
         * Both totals are recomputed on every read from appConsumptionList, which is rebuilt from
         * the map each time. With the default empty map, both totals are 0.
         */
        val totalBytesIn: Long
            get() = appConsumptionList.map { it.bytesIn }.sum()

        val totalBytesOut: Long
            get() = appConsumptionList.map { it.bytesOut }.sum()
    }

    fun getMobileInternetData(date: WeplanDate): InternetConsumption<*>
    fun getWifiInternetData(date: WeplanDate): InternetConsumption<*>
    /**
     * The default ignores endDate and returns the Wi-Fi data for startDate only. Implementations
     * may override it.
     */
    fun getUsageData(startDate: WeplanDate, endDate: WeplanDate): InternetConsumption<*> {
        return getWifiInternetData(startDate)
    }
}
