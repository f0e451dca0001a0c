package com.zalrobex.weplansdk.domain.ping.model

/**
 * One run of the system ping against a URL: each reply, and the run's packet, latency and jitter
 * figures.
 */
interface PingInfo {
    val url: String
    val ip: String
    val interval: Long
    val count: Int
    val pingRecordList: List<Record>
    val stats: Stats

    /**
     * The same run without its per-reply records, as it is sent.
     */
    fun toSimplePingInfo(): PingInfo {
        val source = this
        return object : PingInfo {
            override val url: String = source.url
            override val ip: String = source.ip
            override val interval: Long = source.interval
            override val count: Int = source.count
            override val pingRecordList: List<Record> = emptyList()
            override val stats: Stats = source.stats
        }
    }

    interface Record {
        val packetSize: Int
        val url: String
        val ip: String
        val icmpSeq: Int
        val ttl: Int
        val time: Double
    }

    interface Stats {
        val packetInfo: Packet
        val latencyInfo: Latency
        val jitter: Jitter

        interface Packet {
            val transmitted: Int
            val received: Int
            val loss: Double
            val time: Int
        }

        interface Latency {
            val min: Double
            val max: Double
            val avg: Double
            val mDev: Double
        }

        interface Jitter {
            val min: Double
            val max: Double
            val avg: Double
        }
    }
}
