package com.zalrobex.weplansdk.repository.data.internet.detail.datasource

import android.app.usage.UsageEvents
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageEventsReadable
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageStatsReadable

/**
 * The apps' usage from the system's UsageStatsManager (needs the usage access permission; without
 * it the lists are empty): time in foreground, and launches counted from the events of apps
 * coming to the foreground.
 */
internal class UsageStatsManagerDataSource(context: Context) : UsageStatsDataSource {

    private val usageStatsManager =
        context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

    override fun getUsageStatsMap(
        intervalType: UsageStatsDataSource.Interval,
        startMillis: Long,
        endMillis: Long
    ): Map<String, UsageStatsReadable> =
        getUsageStats(intervalType, startMillis, endMillis)
            .groupBy { it.packageName }
            .mapValues { (_, list) -> list.reduce { a, b -> SummedUsageStats(a, b) } }

    override fun getUsageStats(
        intervalType: UsageStatsDataSource.Interval,
        startMillis: Long,
        endMillis: Long
    ): List<UsageStatsReadable> =
        usageStatsManager.queryUsageStats(intervalType.value, startMillis, endMillis).orEmpty()
            .map { WrappedUsageStats(it) }

    @Suppress("DEPRECATION")
    override fun getLaunches(startMillis: Long, endMillis: Long): Map<String, Int> {
        val launches = HashMap<String, Int>()
        val events = getEvents(startMillis, endMillis)
        while (events.hasNextEvent()) {
            val event = events.getNextEvent()
            if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                launches[event.packageName] = (launches[event.packageName] ?: 0) + 1
            }
        }
        return launches
    }

    override fun getEvents(startMillis: Long, endMillis: Long): UsageEventsReadable {
        val events = usageStatsManager.queryEvents(startMillis, endMillis)
        return object : UsageEventsReadable {
            override fun hasNextEvent(): Boolean = events?.hasNextEvent() ?: false

            override fun getNextEvent(): UsageEventsReadable.Event {
                val event = UsageEvents.Event()
                events.getNextEvent(event)
                return object : UsageEventsReadable.Event {
                    override val packageName: String = event.packageName
                    override val eventType: Int = event.eventType
                    override val timeStamp: Long = event.timeStamp
                }
            }
        }
    }

    private class WrappedUsageStats(private val usageStats: UsageStats) : UsageStatsReadable {
        override fun getPackageName(): String = usageStats.packageName
        override fun getFirstTimeStamp(): Long = usageStats.firstTimeStamp
        override fun getLastTimeStamp(): Long = usageStats.lastTimeStamp
        override fun getTotalTimeInForeground(): Long = usageStats.totalTimeInForeground
    }

    private class SummedUsageStats(private val a: UsageStatsReadable, private val b: UsageStatsReadable) : UsageStatsReadable {
        override fun getPackageName(): String = a.packageName
        override fun getFirstTimeStamp(): Long = minOf(a.firstTimeStamp, b.firstTimeStamp)
        override fun getLastTimeStamp(): Long = maxOf(a.lastTimeStamp, b.lastTimeStamp)
        override fun getTotalTimeInForeground(): Long = a.totalTimeInForeground + b.totalTimeInForeground
    }
}
