/*
 * Holds the bytes sent and received over a timed interval, with its connection and network type
 * and optional SSID info. A mutable Builder collects the values and build() passes it to the
 * private constructor, which copies each field once. Later changes to the builder don't reach an
 * instance that has already been built. The end time comes from the stored date, and the start
 * time is worked out from the end and the duration.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

import com.zalrobex.user.IBuilder
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable

class TimedInternetConsumption private constructor(builder: TimedInternetConsumption.Builder) : TimedInternetDataReadable {

    private val dateTime: WeplanDate? = builder.dateTime

    /**
     * Every instance reports id 0, and the builder has no way to set it.
     */
    override val id: Int = 0
    // Falls back to the current time on every read when no date was given
    override val datetimeEnd: WeplanDate
        get() = dateTime ?: WeplanDateUtils.now()
    /**
     * Subtracts the duration from the end time, so an end of 12:00:10.000 with 10000 ms gives
     * 12:00:00.000. With no stored date, each read calls now() again, so two reads can differ.
     */
    override val dateTimeStart: WeplanDate
        get() = WeplanDate(datetimeEnd).minusMillis(durationInMillis.toInt())
    override val durationInMillis: Long = builder.durationInMillis
    /**
     * A null connection type from the builder becomes UNKNOWN, so this property is never null.
     */
    override val connectionType: Connection = builder.connectionType ?: Connection.UNKNOWN
    override val networkType: Network = builder.networkType ?: Network.NETWORK_TYPE_UNKNOWN
    override val bytesSent: Long = builder.bytesSent
    override val bytesReceived: Long = builder.bytesReceived
    override val ssidInfo: SsidInfoReadable? = builder.ssidInfo

    class Builder : IBuilder<TimedInternetConsumption> {

        var ssidInfo: SsidInfoReadable? = null
        var durationInMillis: Long = 0L
        var bytesSent: Long = 0L
        var bytesReceived: Long = 0L
        var connectionType: Connection? = null
        var networkType: Network? = null
        var dateTime: WeplanDate? = null

        fun withSsidInfo(ssidInfo: SsidInfoReadable?): Builder = apply {
            this.ssidInfo = ssidInfo
        }

        fun withDuration(durationInMillis: Long): Builder = apply {
            this.durationInMillis = durationInMillis
        }

        /**
         * The first argument is the bytes received and the second the bytes sent.
         */
        fun withConsumption(bytesIn: Long, bytesOut: Long): Builder = apply {
            this.bytesReceived = bytesIn
            this.bytesSent = bytesOut
        }

        fun withConnectionType(connectionType: Connection?): Builder = apply {
            this.connectionType = connectionType
        }

        fun withNetworkType(networkType: Network?): Builder = apply {
            this.networkType = networkType
        }

        fun withDatetime(datetime: WeplanDate?): Builder = apply { this.dateTime = datetime }

        override fun build(): TimedInternetConsumption = TimedInternetConsumption(this)
    }
}
