/*
 * Builds a per-call record from a mutable Builder that gathers call info, start and end network
 * state, observed cell data and per-technology coverage durations keyed by carrier identifier.
 * Callers fill the Builder through its setters and add methods, then call build, which hands the
 * Builder to the private constructor. The constructor picks one carrier: the mnc of the
 * subscription whose iccId matches subscriptionId. When that carrier has no cell data, it falls
 * back to the carrier of the first cell group. The cell list, start and end cells, handover count
 * and the five durations are all read for that one carrier.
 */
package com.zalrobex.weplansdk.domain.call.acquisition.model

import com.zalrobex.user.IBuilder
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.call.CallInfoReadable
import com.zalrobex.weplansdk.domain.call.CallType
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable.Type
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable.Type.CDMA
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable.Type.GSM
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable.Type.LTE
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable.Type.WCDMA
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.data.internet.model.DataConnectionReadable
import kotlin.math.max

class CallData private constructor(builder: Builder) : CallDataReadable {

    /**
     * Null when no subscription in the list has an iccId equal to subscriptionId, for example when
     * addPhoneSubscriptionList was never called.
     */
    private val mnc: Int? =
        builder.phoneSimSubscriptionList.firstOrNull { it.iccId == builder.subscriptionId }?.mnc

    /**
     * True also when mnc is null, since addCellData only ever adds non-null Int keys. Only this
     * flag lets the duration fields below borrow another carrier's totals.
     */
    private val hasNoCellDataForMnc: Boolean = !builder.cellDataListMap.containsKey(mnc)
    /**
     * Which group counts as first follows the HashMap's iteration order, not the order cells were
     * added. The identifier is read from that group's first cell rather than from its key, so for
     * the Integer.MAX_VALUE group, whose cells may lack one, it can be null.
     */
    private val firstCellMnc: Int? =
        builder.cellDataListMap.keys.firstOrNull()?.let { key ->
            builder.cellDataListMap[key]?.firstOrNull()?.identity?.networkCarrierIdentifier
        }

    /**
     * Falls back to the first group when the subscription's carrier has no cells, and to an empty
     * list when no cell was added at all.
     */
    override val cellDataList: List<CellDataReadable> =
        builder.cellDataListMap[mnc]
            ?: builder.cellDataListMap[firstCellMnc]
            ?: listOf()

    private val csFallback = builder.csFallback
    private val callType: CallType = builder.callType
    private val durationReal: Long = builder.durationReal
    override val dataUsage: Long = builder.dataUsage
    override val phoneNumber: String = builder.phoneNumber
    override val startDate: WeplanDate = builder.date.toLocalDate()
    /**
     * Example: mnc is 7 and the 2G totals are {3: 500}. If carrier 7 has cell data, the result is
     * 0. If it has none and firstCellMnc is 3, the result is 500. The 3G, 4G, Wi-Fi and unknown
     * fields below follow the same rule.
     */
    private val duration2gInMillis: Long = builder.duration2GinMillis[mnc]
        ?: if (hasNoCellDataForMnc) builder.duration2GinMillis[firstCellMnc] ?: 0
        else 0
    private val duration3gInMillis: Long = builder.duration3GinMillis[mnc]
        ?: if (hasNoCellDataForMnc) builder.duration3GinMillis[firstCellMnc] ?: 0
        else 0
    private val duration4gInMillis: Long = builder.duration4GinMillis[mnc]
        ?: if (hasNoCellDataForMnc) builder.duration4GinMillis[firstCellMnc] ?: 0
        else 0
    private val durationWifiInMillis: Long = builder.durationWifiInMillis[mnc]
        ?: if (hasNoCellDataForMnc) builder.durationWifiInMillis[firstCellMnc] ?: 0
        else 0
    private val durationUnknownInMillis: Long = builder.durationUnknownInMillis[mnc]
        ?: if (hasNoCellDataForMnc) builder.durationUnknownInMillis[firstCellMnc] ?: 0
        else 0
    override val networkAtStart: Network = builder.networkStart
    override val connectionAtStart: Connection = builder.connectionStart
    /**
     * Start and end cells are the first and last entries of the chosen carrier's list in insertion
     * order; both are null when that list is empty.
     */
    override val callStartCellData: CellDataReadable?
        get() = cellDataList.firstOrNull()
    override val networkAtEnd: Network = builder.networkEnd
    override val connectionAtEnd: Connection = builder.connectionEnd
    override val callEndCellData: CellDataReadable?
        get() = cellDataList.lastOrNull()
    override val countryCode: String = builder.countryCode
    override val voWifiAvailableStart: Boolean = builder.voWifiAvailabilityStart
    override val voWifiAvailableEnd: Boolean = builder.voWifiAvailabilityEnd

    override val subscriptionId: String = builder.subscriptionId

    override val type: CallType get() {
        return callType
    }

    override val durationRealInMillis: Long get() {
        return durationReal
    }

    override fun hasCsFallback(): Boolean {
        return csFallback
    }

    override val `2gDurationInMillis`: Long get() {
        return duration2gInMillis
    }

    override val `3gDurationInMillis`: Long get() {
        return duration3gInMillis
    }

    override val `4gDurationInMillis`: Long get() {
        return duration4gInMillis
    }

    override val wifiDurationInMillis: Long get() {
        return durationWifiInMillis
    }

    override val unknownDurationInMillis: Long get() {
        return durationUnknownInMillis
    }

    /**
     * Example: five cells give 3 handovers, while one or two cells give 0.
     */
    override val handOverCount: Int get() {
        // One line is for Dialing/NoService cell, and other for inCall cell
        return max(0, cellDataList.size - 2)
    }

    /**
     * Fields are public and mutable, so the chained setters and direct assignment are
     * interchangeable. The constructor reads them when build is called.
     */
    class Builder : IBuilder<CallData> {

        val cellDataListMap: MutableMap<Int, MutableList<CellDataReadable>> = HashMap()
        var callType: CallType = CallType.UNKNOWN
        var durationReal: Long = 0
        var dataUsage: Long = 0
        var phoneNumber: String = ""
        var date: WeplanDate = WeplanDateUtils.now()
        var csFallback = false
        var duration2GinMillis: MutableMap<Int, Long> = HashMap()
        var duration3GinMillis: MutableMap<Int, Long> = HashMap()
        var duration4GinMillis: MutableMap<Int, Long> = HashMap()
        var durationWifiInMillis: MutableMap<Int, Long> = HashMap()
        var durationUnknownInMillis: MutableMap<Int, Long> = HashMap()
        var networkStart: Network = Network.NETWORK_TYPE_UNKNOWN
        var connectionStart: Connection = Connection.UNKNOWN
        var networkEnd: Network = Network.NETWORK_TYPE_UNKNOWN
        var connectionEnd: Connection = Connection.UNKNOWN
        var voWifiAvailabilityStart: Boolean = false
        var voWifiAvailabilityEnd: Boolean = false
        var countryCode: String = ""
        var subscriptionId: String = ""
        var phoneSimSubscriptionList: List<PhoneSimSubscription> = listOf()

        fun setCsFallback(csFallback: Boolean): Builder {
            this.csFallback = csFallback
            return this
        }

        fun setNetworkStart(network: Network): Builder {
            this.networkStart = network
            return this
        }

        fun setConnectionStart(connection: Connection): Builder {
            this.connectionStart = connection
            return this
        }

        fun setVoWifiAvailabilityStart(wifiAvailable: Boolean): Builder {
            this.voWifiAvailabilityStart = wifiAvailable
            return this
        }

        fun setNetworkEnd(network: Network): Builder {
            this.networkEnd = network
            return this
        }

        fun setConnectionEnd(connection: Connection): Builder {
            this.connectionEnd = connection
            return this
        }

        fun setVoWifiAvailabilityEnd(wifiAvailable: Boolean): Builder {
            this.voWifiAvailabilityEnd = wifiAvailable
            return this
        }

        /**
         * Resets only the cell groups and the five duration maps. Call info, network and
         * connection states, VoWiFi flags, the subscription id and the subscription list keep
         * their values.
         */
        fun clearCellData(): Builder {
            cellDataListMap.clear()
            duration2GinMillis.clear()
            duration3GinMillis.clear()
            duration4GinMillis.clear()
            durationWifiInMillis.clear()
            durationUnknownInMillis.clear()
            return this
        }

        fun addCellData(cellData: CellDataReadable): Builder {
            // Any cell data with a signal strength is kept, grouped by carrier identifier
            cellData.signalStrength?.isValid()?.let {
                // Cells whose identity or carrier identifier is missing all share the
                // Integer.MAX_VALUE group. The group is chosen whatever isValid returns, so a cell
                // is dropped only when its signalStrength is null.
                val mnc = cellData.identity?.networkCarrierIdentifier ?: Integer.MAX_VALUE

                if (cellDataListMap.containsKey(mnc).not()) {
                    cellDataListMap[mnc] = ArrayList()
                }

                cellDataListMap[mnc]?.add(cellData)
            }
            return this
        }

        /**
         * Overwrites type, real duration, phone number, data usage, start date and country code; a
         * second call replaces all six values from the first.
         */
        fun addCallInfo(callInfo: CallInfoReadable): Builder {
            this.callType = callInfo.type
            this.durationReal = callInfo.durationRealInMillis
            this.phoneNumber = callInfo.phoneNumber
            this.dataUsage = callInfo.dataUsage
            this.date = callInfo.startDate
            this.countryCode = callInfo.countryCode
            return this
        }

        /**
         * Only CDMA and GSM count as 2G, WCDMA as 3G and LTE as 4G. The connection is checked only
         * for other cell types, so LTE coverage over a Wi-Fi connection still adds to the 4G
         * total.
         */
        fun addCoverageDuration(
            mnc: Int,
            cellType: Type,
            connection: DataConnectionReadable,
            duration: Long
        ): Builder {

            when (cellType) {
                CDMA, GSM -> this.addDuration(duration2GinMillis, mnc, duration)
                WCDMA -> this.addDuration(duration3GinMillis, mnc, duration)
                LTE -> this.addDuration(duration4GinMillis, mnc, duration)
                else -> {
                    if (connection.isWifi) {
                        this.addDuration(durationWifiInMillis, mnc, duration)
                    } else {
                        this.addDuration(durationUnknownInMillis, mnc, duration)
                    }
                }
            }
            return this
        }

        /**
         * Sums per carrier into the given map: adding 1000 and then 2500 for mnc 10 leaves 3500
         * under key 10. Other carriers' entries are untouched.
         */
        fun addDuration(
            duration: MutableMap<Int, Long>,
            mnc: Int,
            durationInMillis: Long
        ) {

            if (duration.containsKey(mnc).not()) {
                duration[mnc] = durationInMillis
            } else {
                val currentDuration = duration[mnc] ?: 0
                duration[mnc] = currentDuration.plus(durationInMillis)
            }
        }

        fun setSubscriptionId(subscriptionId: String): Builder {
            this.subscriptionId = subscriptionId
            return this
        }

        fun addPhoneSubscriptionList(phoneSubscriptionList: List<PhoneSimSubscription>): Builder {
            this.phoneSimSubscriptionList = phoneSubscriptionList
            return this
        }

        /**
         * Passes this Builder to the private constructor, which resolves the carrier and reads the
         * Builder's fields at that point.
         */
        override fun build() = CallData(this)
    }

}

/**
 * Accepts a dbm in either inclusive range: -80 and 50 pass, while 0, -1 and -200 fail.
 */
fun CellSignalStrength.isValid(): Boolean = dbm.let {
    it in -150..-2 || it in 40..140
}
