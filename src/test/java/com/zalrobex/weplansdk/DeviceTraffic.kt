package com.zalrobex.weplansdk

import android.app.usage.NetworkStatsManager
import android.content.Context
import android.content.ContextWrapper
import android.net.INetworkStatsService
import android.net.INetworkStatsSession
import android.net.NetworkStats
import android.net.NetworkTemplate
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadow.api.Shadow
import java.lang.reflect.Proxy

/**
 * The device's traffic counters: Robolectric registers no network-stats service, so this one plays
 * the system's part for NetworkStatsManager, answering each app's (uid's) bytes in and out.
 */
object DeviceTraffic {

    /** Mobile bytes in and out by uid; the counters grow as a test adds to them (no Wi-Fi traffic); read from the data sessions' own thread too. */
    val bytesByUid = java.util.concurrent.ConcurrentHashMap<Int, Pair<Long, Long>>()

    fun add(uid: Int, bytesIn: Long, bytesOut: Long) {
        val (countedIn, countedOut) = bytesByUid[uid] ?: (0L to 0L)
        bytesByUid[uid] = countedIn + bytesIn to countedOut + bytesOut
    }

    fun setUp(app: Context) {
        bytesByUid.clear()
        val session = proxy(INetworkStatsSession::class.java) { name, args ->
            when (name) {
                "getSummaryForAllUid" -> NetworkStats(0L, bytesByUid.size).apply {
                    if ((args[0] as NetworkTemplate).matchRule == NetworkTemplate.MATCH_MOBILE) bytesByUid.forEach { (uid, bytes) ->
                        insertEntry(NetworkStats.Entry("rmnet0", uid, 0, 0, 0, 0, 0, bytes.first, 1, bytes.second, 1, 0))
                    }
                }
                "getRelevantUids" -> bytesByUid.keys.toIntArray()
                else -> null
            }
        }
        val service = proxy(INetworkStatsService::class.java) { name, _ -> if (name.startsWith("openSession")) session else null }
        val base = (app as ContextWrapper).baseContext
        Shadow.extract<ShadowContextImpl>(base).setSystemService(Context.NETWORK_STATS_SERVICE, NetworkStatsManager(base, service))
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args ?: emptyArray()) } as T
}
