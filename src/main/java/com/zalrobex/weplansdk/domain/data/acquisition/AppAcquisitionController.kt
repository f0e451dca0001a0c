/*
 * Keeps a per-uid map of app traffic and usage, together with a LastData view of the latest
 * network snapshot. getAppByUid creates or reuses an entry in appConsumptionMap, and
 * DataAppConsumption accumulates mobile, wifi and roaming bytes plus launches and usage time in
 * place. fixTethering moves the global tethering entry to the uid of the current tethering status
 * once the counters are filled in. createNetworkCellData pairs the snapshot's cell data with the
 * time since the last snapshot or since midnight, and AppConsumptionListener receives that result
 * along with the map.
 */
package com.zalrobex.weplansdk.domain.data.acquisition

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.CurrentNetworkCellData
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.tethering.TetheringStatus
import kotlin.math.max

interface AppAcquisitionController: AcquisitionController<AppAcquisitionController.AppConsumptionListener> {

    /**
     * Check if controller has every data loaded asked for
     */
    fun isLastDataReady(): Boolean = lastData.networkType != Network.NETWORK_TYPE_UNASSIGNED

    /**
     * Returns the last data controller has, data classes might have empty/default values
     */
    val lastData: LastData

    val appConsumptionMap: MutableMap<Int, AppConsumption>

    /**
     * True only when neither direction is negative and at least one is positive: (0, 0) gives
     * false, (5, 0) gives true, (5, -1) gives false.
     */
    fun isValidConsumption(bytesIn: Long, bytesOut: Long): Boolean =
        (0 < bytesIn && 0 <= bytesOut) || (0 < bytesOut && 0 <= bytesIn)

    /**
     * True if either value is positive, so (0, 3000) counts as usage even with no launches.
     */
    fun hasUsage(launches: Int, timeUsageInMillis: Long): Boolean =
        (launches > 0L || timeUsageInMillis > 0L)

    /**
     * Moves the consumption stored under the global tethering uid to the uid of the
     * current tethering status, decorated with its info, when tethering is enabled
     */
    fun fixTethering() {
        // If there is no entry under the global uid, nothing happens. If tethering is not enabled,
        // the removed entry is dropped rather than put back.
        appConsumptionMap
            .remove(TetheringStatus.GLOBAL.uid)?.let {
                val tethering = lastData
                    .tetheringStatus

                if (tethering.isEnabled()) {
                    // The wrapper shares counters with the removed entry, and this overwrites any
                    // entry already stored under the tethering uid.
                    appConsumptionMap[tethering.uid] = TetheringAppConsumption(tethering, it)
                }
            }
    }

    /**
     * The name, package and hasUsageStats arguments apply only when the uid is absent; an existing
     * entry keeps its original values.
     */
    fun getAppByUid(
        uid: Int,
        appName: String = "Unknown",
        packageName: String = "com.unknown",
        hasUsageStats: Boolean = false
    ): AppConsumption = appConsumptionMap.getOrPut(uid) {
        DataAppConsumption(
            uid = uid,
            appName = appName,
            packageName = packageName,
            hasUsageStats = hasUsageStats
        )
    }

    fun getDurationBetweenSnapshots(): Long {
        val lastSnapshotTime = lastData.datetime
        val lastStartOfDayTime = WeplanDateUtils.now()
            .withTimeAtStartOfDay()

        // Counting starts at whichever is later, the last snapshot or today's midnight. With a
        // snapshot from yesterday at 23:00 and the time now 10:00, the duration is 10 hours. With
        // a snapshot today at 09:30, it is 30 minutes.
        val lastRecordCreationTime = max(lastSnapshotTime.millis, lastStartOfDayTime.millis)
        val currentTime = WeplanDateUtils.nowMillis()
        return (currentTime - lastRecordCreationTime)
    }

    fun createNetworkCellData(lastData: LastData): NetworkCellData? {
        // Returns null when the snapshot has no cell data; the listener accepts a null value for
        // this.
        return lastData.cellData?.let { cellData ->
            CurrentNetworkCellData
                .Builder()
                .withCellData(cellData)
                .withDuration(getDurationBetweenSnapshots())
                .withConnectionType(lastData.connection)
                .withNetworkType(lastData.networkType)
                .withTime(lastData.datetime)
                .withWifiInfo(lastData.ssidInfo)
                .build()
        }
    }

    /**
     * Search app consumption map in order to search any value below zero
     */
    fun MutableMap<Int, AppConsumption>.hasNegativeValues(): Boolean {
        // Declared as a member extension, so it can only be called where this interface is the
        // receiver scope, such as inside an implementation.
        return values.any { hasNegativeConsumption(it) }
    }

    private fun hasNegativeConsumption(consumption: AppConsumption): Boolean {
        return with(consumption) {
            // Any one of the eight counters below zero is enough to flag the whole entry.
            wifiBytesIn < 0L || wifiBytesOut < 0L
                    || mobileBytesIn < 0L || mobileBytesOut < 0L
                    || roamingBytesIn < 0L || roamingBytesOut < 0L
                    || launches < 0 || timeUsageInMillis < 0
        }
    }

    interface AppConsumption: AppUsageReadable {

        fun addMobileConsumption(bytesIn: Long, bytesOut: Long): AppConsumption

        fun addWifiConsumption(bytesIn: Long, bytesOut: Long, idIpRange: Int): AppConsumption

        fun addRoamingConsumption(bytesIn: Long, bytesOut: Long): AppConsumption

        fun addUsageInfo(launches: Int, usageTimeInMillis: Long): AppConsumption

        fun setUsageInfo(launches: Int, usageTimeInMillis: Long): AppConsumption

    }

    interface LastData {

        /**
         * Returns data connection
         */
        val connection: Connection
            get() = Connection.UNKNOWN

        /**
         * Returns true if the connection is roaming
         */

        val isRoaming: Boolean
            get() = false

        /**
         * Returns the last datetime data was acquired
         */
        val datetime: WeplanDate
            get() = WeplanDateUtils.now().withTimeAtStartOfDay()

        /**
         * Returns the Network Type of last snapshot
         */
        val networkType: Network
            get() = Network.NETWORK_TYPE_UNASSIGNED

        /**
         * Returns the ssid info for current network
         */
        val ssidInfo: SsidInfoReadable?
            get() = null

        /**
         * Returns the cell data snapshot
         */
        val cellData: CellDataReadable?
            get() = null

        /**
         * Returns the tethering status
         */
        val tetheringStatus: TetheringStatus
            get() = TetheringStatus.UNKNOWN

    }

    /**
     * As a data class, equals and hashCode use only the four constructor properties. Two entries
     * with the same uid and names are equal whatever their byte counters hold.
     */
    data class DataAppConsumption(
        override val uid: Int,
        override val appName: String = "Unknown",
        override val packageName: String = "com.unknown",
        private val hasUsageStats: Boolean = false
    ): AppConsumption, () -> AppConsumption {

        /**
         * Every counter starts at zero and can change only through the add and set methods below.
         */
        override var mobileBytesIn: Long = 0L
            private set
        override var mobileBytesOut: Long = 0L
            private set
        override var wifiBytesIn: Long = 0L
            private set
        override var wifiBytesOut: Long = 0L
            private set
        override var roamingBytesIn: Long = 0L
            private set
        override var roamingBytesOut: Long = 0L
            private set
        override var idIpRange: Int = 0
            private set
        override var launches = 0
            private set
        override var timeUsageInMillis = 0L
            private set

        override fun hasUsageStats(): Boolean = hasUsageStats

        /**
         * Calling this() returns the same instance, so each mutator returns the object it changed
         * and calls can be chained.
         */
        override fun invoke(): AppConsumption = this

        /**
         * Add bytesIn and bytesOut to mobile month accumulator
         */
        override fun addMobileConsumption(bytesIn: Long, bytesOut: Long): AppConsumption {
            // Values are added without checking their sign, so a negative delta lowers the total;
            // hasNegativeValues is what detects a total below zero.
            mobileBytesIn += bytesIn
            mobileBytesOut += bytesOut

            return this()
        }

        /**
         * Add bytesIn and bytesOut to wifi month accumulator
         */
        override fun addWifiConsumption(bytesIn: Long, bytesOut: Long, idIpRange: Int): AppConsumption {
            // The IP range is replaced by each call, while the byte counts keep adding up.
            this.idIpRange = idIpRange
            this.wifiBytesIn += bytesIn
            this.wifiBytesOut += bytesOut
            return this()
        }

        /**
         * Add bytesIn and bytesOut to mobile roaming month accumulator
         */
        override fun addRoamingConsumption(bytesIn: Long, bytesOut: Long): AppConsumption {
            roamingBytesIn += bytesIn
            roamingBytesOut += bytesOut
            return this()
        }

        override fun addUsageInfo(launches: Int, usageTimeInMillis: Long): AppConsumption {
            this.launches += launches
            this.timeUsageInMillis += usageTimeInMillis

            return this()
        }

        /**
         * Unlike addUsageInfo, this replaces both values: calling it with (2, 500) after earlier
         * totals of (5, 9000) leaves (2, 500).
         */
        override fun setUsageInfo(launches: Int, usageTimeInMillis: Long): AppConsumption {
            this.launches = launches
            this.timeUsageInMillis = usageTimeInMillis

            return this()
        }
    }

    /**
     * Only uid, appName and packageName come from the tethering status; every counter and mutator
     * goes through to the wrapped consumption.
     */
    private class TetheringAppConsumption(
        private val tetheringStatus: TetheringStatus,
        private val appUsage: AppConsumption
    ): AppConsumption by appUsage {
        override val uid: Int
            get() = tetheringStatus.uid
        override val appName: String
            get() = tetheringStatus.getAppName()
        override val packageName: String
            get() = tetheringStatus.getAppPackage()
    }

    interface AppConsumptionListener {

        /**
         * Receives the cell data built for the snapshot, which may be null, and the per-uid
         * consumption map.
         */
        fun onAppListConsumptionChanged(
            networkCellData: NetworkCellData?,
            appConsumptionMap: Map<Int, AppConsumption>
        )

        /**
         * Has a default empty body, so implementers override it only when they need to react to
         * the end of a snapshot.
         */
        fun onSnapshotFinished() {}

    }

    enum class Options {
        USAGE_STATS, MOBILE_DATA, WIFI_DATA, LISTENER
    }

}
