/*
 * Reads per-app mobile or Wi-Fi traffic for a single day from NetworkStatsManager.querySummary and
 * wraps the result, along with the foregroundOnly flag, in InternetDataDetail. Mobile queries are
 * scoped to the subscriber id returned at call time. Wi-Fi queries pass null. Any exception from
 * the query is logged and replaced by a null NetworkStats, so callers receive an
 * InternetDataDetail rather than an error.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail.datasource

import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.net.ConnectivityManager
import android.os.Build
import android.support.annotation.RequiresApi
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanInterval
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.BucketAppInternetData
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.InternetDataDetail

/**
 * NetworkStatsManager and querySummary exist only from API 23, so this class must not be built on
 * earlier versions.
 */
@RequiresApi(Build.VERSION_CODES.M)
internal class NetworkStatsManagerDataSource(
    private val networkStatsManager: NetworkStatsManager,
    private val subscriberIdDataSource: SubscriberIdDataSource,
    private val foregroundOnly: Boolean = false
) : InternetDataDetailDataSource<BucketAppInternetData> {

    override fun getMobileConsumption(date: WeplanDate): InternetDataDetailDataSource.AppInternetData<BucketAppInternetData> {
        return InternetDataDetail(
            queryNetworkStats(
                ConnectivityManager.TYPE_MOBILE,
                subscriberIdDataSource.getCurrentSubscriberId(), getDayInterval(date)
            ), foregroundOnly
        )
    }

    override fun getWifiConsumption(date: WeplanDate): InternetDataDetailDataSource.AppInternetData<BucketAppInternetData> {
        return InternetDataDetail(
            queryNetworkStats(
                ConnectivityManager.TYPE_WIFI,
                null, getDayInterval(date)
            ), foregroundOnly
        )
    }

    //<editor-fold description="Helper methods">
    private fun queryNetworkStats(
        type: Int,
        subscriberId: String?,
        interval: WeplanInterval
    ): NetworkStats? {
        // Stays null when the query throws, and that null is passed on to InternetDataDetail.
        var result: NetworkStats? = null
        try {
            result = networkStatsManager.querySummary(
                type, subscriberId,
                interval.startMillis, interval.endMillis
            )
        } catch (e: Exception) {
            // Catching Exception also covers the SecurityException that querySummary can throw
            // without usage access, so a failed read never propagates.
            Logger.error(e, "Error recovering network stats using NetworkStatsManager")
        }

        return result
    }

    /**
     * Covers the whole day containing date, from its first millisecond to its last, e.g. a date at
     * 14:30 gives 00:00:00.000 through 23:59:59.999 of that day.
     */
    private fun getDayInterval(date: WeplanDate): WeplanInterval {
        val startOfDayDate = WeplanDate(date).withTimeAtStartOfDay()
        // Subtracting one millisecond keeps the end inside the same day instead of touching the
        // next day's start.
        return WeplanInterval(startOfDayDate, startOfDayDate.plusDays(1).minusMillis(1))
    }
    //</editor-fold>
}
