/*
 * Holds the result of one ping run as a PingInfo built from a Builder. Basic fields, records, and
 * packet and latency stats are read live from the builder. Jitter is computed once at construction
 * from the gaps between consecutive record times.
 */
package com.zalrobex.weplansdk.repository.ping

import com.zalrobex.weplansdk.domain.ping.model.PingInfo
import com.zalrobex.weplansdk.domain.ping.model.PingInfo.Record
import com.zalrobex.weplansdk.domain.ping.model.PingInfo.Stats
import com.zalrobex.weplansdk.domain.ping.model.PingInfo.Stats.Jitter
import com.zalrobex.weplansdk.domain.ping.model.PingInfo.Stats.Latency
import com.zalrobex.weplansdk.domain.ping.model.PingInfo.Stats.Packet
import kotlin.math.abs
import kotlin.math.max

class PingInfoData private constructor(private val builder: Builder) : PingInfo {

    override val url: String
        get() = builder.url
    override val ip: String
        get() = builder.ip
    override val interval: Long
        get() = builder.interval
    override val count: Int
        get() = builder.count
    override val pingRecordList: List<Record>
        get() = builder.recordList

    /**
     * A new Stats object is created on each access; the !! calls rely on build() having rejected a
     * builder that lacks packet or latency info.
     */
    override val stats: Stats
        get() {
            return object: Stats {
                override val packetInfo: Packet get() {
                    return builder.packetInfo!!
                }
                override val latencyInfo: Latency get() {
                    return builder.latencyInfo!!
                }
                override val jitter: Jitter get() = this@PingInfoData.jitter

            }
        }

    private val jitter: Jitter

    init {

        // Differences between consecutive record times
        val differenceList = mutableListOf<Double>()
        // For record times 10, 14 and 11, the gaps are 4 and 3, giving min 3, max 4 and avg 3.5.
        for (index in 0 until builder.recordList.size - 1) {
            differenceList.add(abs(builder.recordList[index].time - builder.recordList[index + 1].time))
        }
        val jitterList = differenceList.sortedBy { it }

        // Fewer than two records leave the list empty, so min and max fall back to 0.
        val min = jitterList.firstOrNull() ?: 0.0
        val max = jitterList.lastOrNull() ?: 0.0
        // Dividing by max(1, size) keeps the empty case at 0 instead of NaN.
        val avg = jitterList.foldRight(0.0){i, acc -> acc + i}/max(1, jitterList.size)

        this.jitter = object: Jitter {
            override val min: Double = min
            override val max: Double = max
            override val avg: Double = avg

        }
    }

    class Builder {
        var url: String = ""
        var ip: String = ""
        var count: Int = 0
        var interval: Long = 0

        /**
         * Records keep insertion order, which the jitter calculation treats as the order of the
         * pings.
         */
        val recordList: MutableList<Record> = arrayListOf()

        var packetInfo: Stats.Packet? = null
        var latencyInfo: Stats.Latency? = null

        fun withUrl(url: String) = this.apply { this.url = url }
        fun withIp(ip: String) = this.apply { this.ip = ip }
        fun withCount(count: Int) = this.apply { this.count = count }

        fun withInterval(interval: Long) = this.apply { this.interval = interval }
        fun addRecord(record: Record) = this.apply { recordList.add(record) }

        fun withPacketInfo(packetInfo: Stats.Packet) = this.apply {
            this.packetInfo = packetInfo
        }

        fun withRttInfo(latencyInfo: Stats.Latency) = this.apply {
            this.latencyInfo = latencyInfo
        }

        /**
         * Throws when either stats value is missing; records added to this builder after build()
         * appear in pingRecordList but not in the already computed jitter.
         */
        fun build(): PingInfoData {
            if (packetInfo == null || latencyInfo == null) {
                throw java.lang.Exception("Missing info")
            }
            return PingInfoData(
                this
            )
        }

    }
}
