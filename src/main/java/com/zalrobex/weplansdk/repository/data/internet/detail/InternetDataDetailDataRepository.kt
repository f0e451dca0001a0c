/*
 * Builds one day's per-app mobile or Wi-Fi consumption by joining installed-app metadata from the
 * market share repository with either usage stats or stored traffic data. Each call creates an
 * InternetConsumptionImpl whose init fills a uid-keyed map. With requestUsageStats true, there is
 * one entry per installed app plus tethering, carrying foreground time and launches but zero
 * bytes. Otherwise there is one entry per uid in the data source's consumption, carrying bytes and
 * times. Totals always come from the data source.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.date.WeplanInterval
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository.AppUsageData
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository.InternetConsumption
import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable
import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable.InstallType
import com.zalrobex.weplansdk.domain.data.marketshare.repository.MarketShareRepository
import com.zalrobex.weplansdk.domain.tethering.TetheringStatus
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.InternetDataDetailDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.UsageStatsDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageStatsReadable

import java.util.Collections
import java.util.LinkedList

internal class InternetDataDetailDataRepository(
        private val marketShareRepository: MarketShareRepository,
        private val internetDataDetailDataSource: InternetDataDetailDataSource<*>,
        private val usageStatsDataSource: UsageStatsDataSource,
        private val requestUsageStats: Boolean = true,
        private val appFlags: List<InstallType> = InstallType.ALL): InternetDataDetailRepository {

    /**
     * Pseudo-app so the global tethering uid resolves to metadata instead of null.
     */
    private val tetheringApp = AppMarketShareReadable.TetheringApp(TetheringStatus.GLOBAL.uid)

    override fun getMobileInternetData(date: WeplanDate): InternetConsumption<*> =
            InternetConsumptionImpl(date, internetDataDetailDataSource.getMobileConsumption(date))

    override fun getWifiInternetData(date: WeplanDate): InternetConsumption<*> =
            InternetConsumptionImpl(date, internetDataDetailDataSource.getWifiConsumption(date))

    private inner class InternetConsumptionImpl(date: WeplanDate, private val appInternetData: InternetDataDetailDataSource.AppInternetData<*>): InternetConsumption<AppUsageDataImpl> {

        // The start of the requested day.
        override val internetDate: WeplanDate = date.withTimeAtStartOfDay()

        override val usageDate: WeplanDate

        override val appConsumptionMap: MutableMap<Int, AppUsageDataImpl> = HashMap()

        init {
            // Covers the whole day, for example 00:00:00.000 to 23:59:59.999, ending one
            // millisecond before the next start of day.
            val interval = WeplanInterval(date.withTimeAtStartOfDay(),
                    date.withTimeAtStartOfDay().plusDays(1).minusMillis(1L))
            val (dateStart, dateEnd) = interval

            val installedApps = marketShareRepository.getAppsInstalledMap(appFlags)

            val installedMap = HashMap<Int, AppMarketShareReadable>().apply {
                putAll(installedApps)
                // Put after putAll, so it replaces any installed app reported under the same uid.
                put(tetheringApp.uid, tetheringApp)
            }

            // Usage stats and launches are keyed by package name, not uid.
            val usageStats = if (requestUsageStats) {
                usageStatsDataSource.getUsageStatsMap(UsageStatsDataSource.Interval.INTERVAL_DAILY,
                    dateStart,
                    dateEnd)
            } else {
                Collections.emptyMap()
            }

            val launches = if (requestUsageStats) {
                usageStatsDataSource.getLaunches(dateStart, dateEnd)
            } else {
                Collections.emptyMap()
            }
            val usageStatsApps: UsageStatsReadable? = null

            if (requestUsageStats) {
                // These entries get no appInternetData, so their bytes and start and end times
                // stay 0.
                installedMap.entries.forEach{ appInfo ->
                    val uid = appInfo.key
                    val app = appInfo.value

                    val appUsageStats = usageStats[app.packageName]
                    // Apps absent from launches count 0.
                    val launch = launches.getOrElse(app.packageName) {
                        0
                    }
                    appConsumptionMap[uid] = AppUsageDataImpl(
                        uid,
                        appMarketShare = app,
                        usageStats = appUsageStats,
                        launches = launch
                    )
                }

                // Uses the firstTimeStamp of whichever usage stats value the map yields first, or
                // today's start of day when the map is empty.
                usageDate = WeplanDate(usageStats.values.firstOrNull()?.firstTimeStamp
                        ?: WeplanDateUtils.now(false).withTimeAtStartOfDay().millis)
            } else {
                appInternetData.consumption.forEach { appInternetConsumptionUid ->
                    val uid = appInternetConsumptionUid.key
                    val appConsumption = appInternetConsumptionUid.value
                    // A uid with no installed app gets null metadata, which AppUsageDataImpl names
                    // "Unknown" and "com.unknown".
                    val app = installedMap[uid]

                    // usageStatsApps is null, so foreground time is 0 in this mode.
                    appConsumptionMap[uid] = AppUsageDataImpl(uid, appInternetData = appConsumption, appMarketShare = app, usageStats = usageStatsApps, launches = 0)
                }
                // This is today's start of day, whatever date was requested.
                usageDate = WeplanDateUtils.now(false).withTimeAtStartOfDay()
            }
        }

        // Each read copies the current map values into a new list.
        override val appConsumptionList: List<AppUsageDataImpl> get() = LinkedList(appConsumptionMap.values)

        // Taken from the data source even when the entries were built from usage stats.
        override val totalBytesIn: Long get() = appInternetData.getTotalBytesIn()

        override val totalBytesOut: Long get() = appInternetData.getTotalBytesOut()
    }

    /**
     * Bytes and times are copied from appInternetData at construction, and missing values default
     * to 0.
     */
    private class AppUsageDataImpl(override val uid: Int,
                                   appInternetData: InternetDataDetailRepository.AppInternetData? = null,
                                   appMarketShare: AppMarketShareReadable?,
                                   usageStats: UsageStatsReadable?,
                                   override var launches: Int) : AppUsageData {

        private val receivedBytes: Long = appInternetData?.bytesIn ?: 0L

        private val sentBytes: Long = appInternetData?.bytesOut ?: 0L

        override val bytesIn: Long get() = receivedBytes

        override val bytesOut: Long get() = sentBytes

        private val startMillis: Long = appInternetData?.startDatetime?.millis ?: 0L

        private val endMillis: Long = appInternetData?.endDatetime?.millis ?: 0L

        /**
         * A missing time range yields WeplanDate(0).
         */
        override val startDatetime: WeplanDate get() = WeplanDate(startMillis)

        override val endDatetime: WeplanDate get() =  WeplanDate(endMillis)

        override val timeUsageInMillis: Long = usageStats?.totalTimeInForeground ?: 0L

        /**
         * SYSTEM_SHELL and SYSTEM_RESERVED get fixed labels, and missing metadata gives "Unknown".
         */
        override val appName = appMarketShare?.let {
            when (it.installType) {
                InstallType.SYSTEM_SHELL -> "System Shell"
                InstallType.SYSTEM_RESERVED -> "System Reserved"
                else -> it.appName
            }
        } ?: "Unknown"

        /**
         * These cases mirror appName, and missing metadata gives "com.unknown".
         */
        override val packageName = appMarketShare?.let {
            when (it.installType) {
                InstallType.SYSTEM_SHELL -> "system.shell"
                InstallType.SYSTEM_RESERVED -> "system.reserved"
                else -> it.packageName
            }
        } ?: "com.unknown"
    }
}
