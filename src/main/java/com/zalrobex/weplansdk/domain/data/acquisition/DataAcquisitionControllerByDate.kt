/*
 * Turns daily running internet totals into per-snapshot consumption. Each doSnapshot builds an
 * UpdatedLastData, which reads the current connection, network, cell, Wi-Fi and today's mobile and
 * Wi-Fi totals. It then subtracts the stored snapshot's totals to get mobile, tethering and Wi-Fi
 * deltas, with Filter splitting mobile per-app data by uid. Deltas are reported only when
 * isLastDataReady allows it and none is negative, and the best of the three is also sent as cell
 * data. The new snapshot is then always stored through LastDataManager, so the next call measures
 * from it.
 */
package com.zalrobex.weplansdk.domain.data.acquisition

import android.os.Build
import android.support.annotation.RequiresApi
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.date.WeplanInterval
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.model.TimedInternetConsumption
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LastDataManager
import com.zalrobex.weplansdk.domain.data.acquisition.repository.NetworkIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.CellDataIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.internet.model.InternetDataReadable
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository.AppUsageData
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository.InternetConsumption
import com.zalrobex.weplansdk.domain.tethering.TetheringStatus

/**
 * Computes consumption by comparing today's accumulated totals against the last stored snapshot.
 */

@RequiresApi(Build.VERSION_CODES.M)
class DataAcquisitionControllerByDate(
        private val getCurrentInternetConsumption: InternetDataDetailRepository,
        private val dataConnectionIdentifier: DataConnectionIdentifier,
        private val wifiIdentifier: WifiSsidIdentifier,
        private val networkIdentifier: NetworkIdentifier,
        private val cellDataIdentifier: CellDataIdentifier,

        private val lastDataManager: LastDataManager<ByDateLastData>
) : DataAcquisitionController {

    /**
     * Read once when the controller is built; buildTimedData takes network type, SSID and
     * connection from this value, not from the snapshots that doSnapshot stores later.
     */
    override val lastData: ByDateLastData = lastDataManager.get()

    /**
     * Splits one mobile consumption by app uid: Mobile keeps every uid except
     * TetheringStatus.GLOBAL.uid and Tethering keeps only that uid, so together they cover each
     * entry exactly once.
     */
    sealed class Filter(val connection: Connection, val isValid: (Int) -> Boolean) {
        fun get(consumption: InternetConsumption<out AppUsageData>): InternetConsumption<AppUsageData> {
            return FilteredInternetConsumption(consumption, this)
        }

        object Mobile : Filter(Connection.MOBILE, { it != TetheringStatus.GLOBAL.uid })
        object Tethering : Filter(Connection.TETHERING, { it == TetheringStatus.GLOBAL.uid })
    }

    /**
     * Only appConsumptionMap is filtered; every other InternetConsumption member falls back to the
     * interface's own defaults rather than being forwarded to the raw object.
     */
    class FilteredInternetConsumption(raw: InternetConsumption<out AppUsageData>, private val filter: Filter)
        : InternetConsumption<AppUsageData> {

        private val consumption: InternetConsumption<out AppUsageData> = raw

        override val appConsumptionMap: Map<Int, AppUsageData>
            get() {
                // Rebuilt on every access, so each read reflects the wrapped map at that moment
                // and returns a new map.
                val consumptionMap = consumption.appConsumptionMap
                val map = mutableMapOf<Int, AppUsageData>()
                consumptionMap.forEach { entry ->
                    if (filter.isValid(entry.key)) {
                        map[entry.key] = entry.value
                    }
                }
                return map
            }

    }

    override fun doSnapshot(consumptionListener: DataAcquisitionController.ConsumptionListener) {

        // All reading happens in the constructor, so this one object fixes connection, network and
        // today's totals for the whole call.
        val data: ByDateLastData = UpdatedLastData(getCurrentInternetConsumption, dataConnectionIdentifier,
                wifiIdentifier, networkIdentifier, cellDataIdentifier, lastDataManager)

        val mobileReadable = createFilteredData(data, Filter.Mobile)
        val tetheringReadable = createFilteredData(data, Filter.Tethering)
        val wifiReadable = createWifiData(data)

        // When this or the negative check below fails, nothing is reported, yet the snapshot is
        // still saved at the end.
        if (isLastDataReady()) {
            // A negative delta means today's total fell below the stored one; for example, stored
            // 1000 in and current 400 gives -600, and then all three readables are dropped
            // together.
            if (!hasNegativeBytes(wifiReadable) && !hasNegativeBytes(mobileReadable) && !hasNegativeBytes(tetheringReadable)) {
                notifyConsumptionChanged(consumptionListener, mobileReadable)
                notifyConsumptionChanged(consumptionListener, tetheringReadable)
                notifyConsumptionChanged(consumptionListener, wifiReadable)
                notifyBestConsumption(mobileReadable, tetheringReadable, wifiReadable, consumptionListener)
            }
        }

        // Stored unconditionally, so the next snapshot's deltas start from this one even when
        // nothing was reported.
        lastDataManager.update(data)
    }

    private fun hasNegativeBytes(readable: InternetDataReadable): Boolean {
        return readable.bytesSent < 0 || readable.bytesReceived < 0
    }

    private fun notifyBestConsumption(mobileReadable: TimedInternetDataReadable, tetheringReadable: TimedInternetDataReadable,
                                      wifiReadable: TimedInternetDataReadable, listener: DataAcquisitionController.ConsumptionListener) {

        // Wifi unless mobile lasted longer; then whichever of mobile and tethering consumed more.
        fun getBestConsumption(): TimedInternetDataReadable {
            // Ties go to Wi-Fi; for example, with both durations at 0, Wi-Fi is chosen.
            if (wifiReadable.durationInMillis >= mobileReadable.durationInMillis) {
                return wifiReadable
            }
            // For example, mobile 500 bytes against tethering 800 picks tethering, and equal
            // totals also pick tethering.
            return if (mobileReadable.totalBytes > tetheringReadable.totalBytes) mobileReadable else tetheringReadable
        }

        notifyCellDataGenerated(listener, getBestConsumption())
    }

    private fun createFilteredData(data: ByDateLastData, filter: Filter): TimedInternetDataReadable {
        with(filter) {
            // The baseline is the stored snapshot's mobile totals, or FakeLastData once the new
            // snapshot's expire date is past the stored one. Both sides pass through the same
            // filter, so each delta compares matching uids.
            return createConsumptionData(
                    connection,
                    get(lastDataManager.get().getMobileConsumption(data.mobileExpireDate)),
                    get(data.mobileConsumption)
            )
        }
    }

    private fun createWifiData(data: ByDateLastData): TimedInternetDataReadable {
        // Wi-Fi has no uid filter but follows the same expiry rule, using wifiExpireDate.
        return createConsumptionData(
                Connection.WIFI,
                lastDataManager.get().getWifiConsumption(data.wifiExpireDate),
                data.wifiConsumption
        )
    }

    private fun createConsumptionData(connectionType: Connection, consumption: InternetConsumption<*>,
                                      currentConsumption: InternetConsumption<*>): TimedInternetDataReadable {
        // The delta is current minus baseline for each direction; for example, stored 5000 in and
        // current 7000 in gives 2000 in.
        return buildTimedData(connectionType,
                currentConsumption.totalBytesIn - consumption.totalBytesIn,
                currentConsumption.totalBytesOut - consumption.totalBytesOut)
    }

    private fun buildTimedData(connectionType: Connection, totalBytesIn: Long, totalBytesOut: Long): TimedInternetDataReadable {

        val builder = TimedInternetConsumption
                .Builder()
                .withConsumption(totalBytesIn, totalBytesOut)
                .withDatetime(WeplanDateUtils.now())
                .withConnectionType(connectionType)
                .withNetworkType(lastData.networkType)

        // Only Wi-Fi readables carry SSID info.
        if (connectionType == Connection.WIFI) {
            builder.withSsidInfo(lastData.ssidInfo)
        }

        // Duration is set only for the connection type held by lastData; the other readables keep
        // the builder's default, and notifyBestConsumption compares those durations.
        if (isLastDataConnection(connectionType)) {
            builder.withDuration(durationBetweenSnapshots)
        }

        return builder.build()
    }

    private fun isLastDataConnection(connectionType: Connection): Boolean = connectionType == lastData.connection

    /**
     * Defaults let implementations omit members: each default consumption is a new FakeLastData
     * and each default date a fresh WeplanDate.
     */
    interface ByDateLastData : DataAcquisitionController.LastData {

        val mobileConsumption: InternetConsumption<*>
            get() = FakeLastData()

        fun getMobileConsumption(date: WeplanDate): InternetConsumption<*> {
            return FakeLastData()
        }

        val mobileExpireDate: WeplanDate
            get() = WeplanDate()

        val wifiConsumption: InternetConsumption<*>
            get() = FakeLastData()

        fun getWifiConsumption(date: WeplanDate): InternetConsumption<*> {
            return FakeLastData()
        }

        val wifiExpireDate: WeplanDate
            get() = WeplanDate()

        class FakeLastData : InternetConsumption<AppUsageData>
    }

    class UpdatedLastData(
            getCurrentInternetConsumption: InternetDataDetailRepository,
            dataConnectionIdentifier: DataConnectionIdentifier,
            wifiIdentifier: WifiSsidIdentifier,
            networkIdentifier: NetworkIdentifier,
            cellDataIdentifier: CellDataIdentifier, private val lastDataManager: LastDataManager<ByDateLastData>
    ) : ByDateLastData {

        /**
         * Captured once, so datetime stays the creation time however often it is read.
         */
        private val creationMillis: Long = WeplanDateUtils.nowMillis()
        override val networkType: Network = networkIdentifier.getNetwork()
        override val datetime: WeplanDate
            get() = WeplanDate(creationMillis)

        private val roaming: Boolean = dataConnectionIdentifier.getCurrentConnection().isRoaming
        private val _connectionType: Connection = dataConnectionIdentifier.getCurrentConnection().connectionType

        override val connection: Connection
            get() = _connectionType

        override fun isRoaming(): Boolean = roaming

        /**
         * Falls back to the coverage-based lookup when carrier cell data is null; this relies on
         * networkType being initialized above it.
         */
        override val cellData: CellDataReadable? = cellDataIdentifier.currentCarrierCellData
                ?: cellDataIdentifier.getCurrentCellDataFallback(networkType.coverage)
        override val ssidInfo: SsidInfoReadable? = wifiIdentifier.getSsidInfo()
        /**
         * Property order matters: interval must be set before the two consumption reads, and those
         * before the expire dates further down.
         */
        private val interval: WeplanInterval = createTodayInterval()
        /**
         * Totals accumulate from today's start, so they restart when the day changes; the expiry
         * checks below drop the stored baseline in that case.
         */
        override val mobileConsumption: InternetConsumption<*> = getCurrentInternetConsumption.getMobileInternetData(interval.startDateTime)
        override val wifiConsumption: InternetConsumption<*> = getCurrentInternetConsumption.getWifiInternetData(interval.startDateTime)

        override fun getMobileConsumption(date: WeplanDate): InternetConsumption<*> {
            // Called on the stored snapshot with the new snapshot's date. If that date is after
            // the stored expire date, the stored totals belong to an earlier period and
            // FakeLastData replaces them.
            return if (!isMobileExpired(date))
                mobileConsumption
            else
                ByDateLastData.FakeLastData()
        }

        override fun getWifiConsumption(date: WeplanDate): InternetConsumption<*> {
            return if (!isWifiExpired(date))
                wifiConsumption
            else
                ByDateLastData.FakeLastData()
        }

        /**
         * Taken from the consumption's own internetDate; it is declared after mobileConsumption,
         * so that value is already set.
         */
        override val mobileExpireDate: WeplanDate = mobileConsumption.internetDate
        override val wifiExpireDate: WeplanDate = wifiConsumption.internetDate

        private fun isMobileExpired(date: WeplanDate): Boolean {
            // Compares with whatever lastDataManager holds at call time, not with this object's
            // own expire date.
            return date.isAfter(lastDataManager.get().mobileExpireDate)
        }

        private fun isWifiExpired(date: WeplanDate): Boolean {
            return date.isAfter(lastDataManager.get().wifiExpireDate)
        }

        private fun createTodayInterval(): WeplanInterval {
            val now: WeplanDate = WeplanDateUtils.now()
            // Starts at midnight of the first now() reading; the end is a second now() call,
            // slightly later than the first.
            val todayStart: WeplanDate = now.withTimeAtStartOfDay()
            return WeplanInterval(todayStart, WeplanDateUtils.now())
        }
    }
}
