/*
 * Builds the InternetDataDetailRepository that reports per-app mobile and Wi-Fi consumption,
 * choosing the implementation from the OS version at call time. On Marshmallow or later, create
 * wires together a market share repository, a NetworkStatsManagerDataSource and a usage-stats
 * source into an InternetDataDetailDataRepository. The NetworkStatsManagerDataSource is fed by the
 * system NetworkStatsManager and the data SIM subscriber id from UserManager. On earlier versions
 * it returns a repository whose consumption is always zero and empty. requestUsageStats selects
 * either the real UsageStatsManagerDataSource or a private source that answers every query with
 * nothing, and the flag is also handed to the repository. foregroundOnly is passed unchanged to
 * the network stats source.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail

import android.annotation.SuppressLint
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.support.annotation.RequiresApi
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.NetworkStatsManagerDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.SubscriberIdDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.UsageStatsDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.UsageStatsManagerDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageEventsReadable
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageStatsReadable
import com.zalrobex.weplansdk.repository.data.marketshare.MarketShareRepositoryFactory
import java.util.Collections

internal class InternetDataDetailRepositoryFactory {

    companion object {
        /**
         * NewApi is suppressed because createNetworkStatsRepository needs API 23, and it is
         * reached only after the runtime check below confirms Marshmallow or later.
         */
        @SuppressLint("NewApi")
        fun create(
            context: Context,
            requestUsageStats: Boolean = true,
            foregroundOnly: Boolean = false
        ): InternetDataDetailRepository {

            return if (isMarshmallowOrLater()) {
                createNetworkStatsRepository(context, requestUsageStats, foregroundOnly)
            } else {
                EmptyInternetDataDetailRepository()
            }
        }

        private fun isMarshmallowOrLater(): Boolean {
            return OSVersionUtils.isGreaterOrEqualThanMarshmallow()
        }

        @RequiresApi(23)
        private fun createNetworkStatsRepository(
            context: Context,
            requestUsageStats: Boolean,
            foregroundOnly: Boolean
        ): InternetDataDetailDataRepository {
            val marketShareRepository = MarketShareRepositoryFactory.create(context)
            // The !! turns a missing NetworkStatsManager service into a NullPointerException here,
            // instead of passing null into the data source.
            val networkStatsManager: NetworkStatsManager =
                context.getSystemService(android.app.usage.NetworkStatsManager::class.java)!!
            // The subscriber id is fetched through this source on every mobile query, so it
            // follows the data SIM subscription that is current at query time.
            val subscriberIdDataSource = SimSubscriberIdDataSource()
            val networkStatsDataSource = NetworkStatsManagerDataSource(
                networkStatsManager,
                subscriberIdDataSource,
                foregroundOnly
            )

            // With requestUsageStats false, the repository still gets a usage source, but every
            // call on it returns an empty map or list, or an event reader with no events.
            val usageStatsDataSource = if (requestUsageStats) {
                UsageStatsManagerDataSource(context)
            } else {
                EmptyUsageStatsDataSource()
            }

            return InternetDataDetailDataRepository(
                marketShareRepository,
                networkStatsDataSource,
                usageStatsDataSource,
                requestUsageStats
            )
        }
    }

    /**
     * Ignores the interval and time range on every call and returns empty collections, so callers
     * need no usage stats access to run.
     */
    private class EmptyUsageStatsDataSource : UsageStatsDataSource {
        override fun getUsageStatsMap(
            intervalType: UsageStatsDataSource.Interval,
            startMillis: Long,
            endMillis: Long
        ): Map<String, UsageStatsReadable> {
            return Collections.emptyMap()
        }

        override fun getUsageStats(
            intervalType: UsageStatsDataSource.Interval,
            startMillis: Long,
            endMillis: Long
        ): List<UsageStatsReadable> {
            return Collections.emptyList()
        }

        override fun getLaunches(startMillis: Long, endMillis: Long): Map<String, Int> {
            return Collections.emptyMap()
        }

        override fun getEvents(startMillis: Long, endMillis: Long): UsageEventsReadable {
            return EmptyUsageEventsReadable()
        }

        private class EmptyUsageEventsReadable : UsageEventsReadable {
            /**
             * Always false, so a caller that reads events only while this returns true reads none.
             */
            override fun hasNextEvent(): Boolean {
                return false
            }

            override fun getNextEvent(): UsageEventsReadable.Event {
                TODO("not implemented")
            }

        }
    }

    /**
     * Used below Marshmallow: every date, for mobile and Wi-Fi alike, yields the same shared
     * consumption object with no apps and zero bytes in and out.
     */
    private class EmptyInternetDataDetailRepository : InternetDataDetailRepository {
        private val emptyConsumption = EmptyInternetConsumption()

        override fun getMobileInternetData(date: WeplanDate): InternetDataDetailRepository.InternetConsumption<*> {
            return emptyConsumption
        }

        override fun getWifiInternetData(date: WeplanDate): InternetDataDetailRepository.InternetConsumption<*> {
            return emptyConsumption
        }

        private class EmptyInternetConsumption : InternetDataDetailRepository.InternetConsumption<InternetDataDetailRepository.AppUsageData> {
            override val appConsumptionMap: Map<Int, InternetDataDetailRepository.AppUsageData>
                get() = emptyMap()
            override val appConsumptionList: List<InternetDataDetailRepository.AppUsageData>
                get() = emptyList()
            override val totalBytesIn: Long
                get() = 0L
            override val totalBytesOut: Long
                get() = 0L

        }
    }

    /**
     * Reads the subscriber id of the SIM subscription used for data by the SDK.
     */
    private class SimSubscriberIdDataSource : SubscriberIdDataSource {
        /**
         * Reads the subscription from UserManager on each call rather than caching it, so SIM
         * changes show up in the next query.
         */
        override fun getCurrentSubscriberId(): String {
            return UserManager.getSimRepository().dataSdkSimSubscription.subscriberId
        }
    }
}
