/*
 * Works out how much each app used since the previous snapshot, from cumulative per-app counters.
 * doSnapshot builds an UpdatedLastData, which reads today's totals for mobile, Wi-Fi and usage
 * from the repositories. It then subtracts, per uid, the baseline that the stored previous
 * snapshot offers. Deltas that pass the filters are added into appConsumptionMap through
 * getAppByUid. The new snapshot then replaces the stored one through lastDataManager, so each
 * call's deltas are measured against the call before it, and snapshots must run one after another.
 */
package com.zalrobex.weplansdk.domain.data.acquisition

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.date.WeplanInterval
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LastDataManager
import com.zalrobex.weplansdk.domain.data.acquisition.repository.NetworkIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.CellDataIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.domain.tethering.TetheringRepository
import java.util.Collections

/**
 * Controller that turns day-based repository totals into per-app deltas; options picks which of
 * the three sources are read, and all three are on by default.
 */
class AppsDataAcquisitionControllerByDate(
    private val internetAppsInternetConsumption: InternetDataDetailRepository,
    private val usageAppsInternetConsumption: InternetDataDetailRepository,
    private val dataConnectionIdentifier: DataConnectionIdentifier,
    private val networkIdentifier: NetworkIdentifier,
    private val lastDataManager: LastDataManager<AppsDataAcquisitionControllerByDate.ByDateAppsLastData>,
    private val wifiIdentifier: WifiSsidIdentifier,
    private val cellDataIdentifier: CellDataIdentifier,
    private val tetheringRepository: TetheringRepository,
    private val options: List<AppAcquisitionController.Options> = listOf(
        AppAcquisitionController.Options.MOBILE_DATA,
        AppAcquisitionController.Options.WIFI_DATA,
        AppAcquisitionController.Options.USAGE_STATS
    )
) : AppAcquisitionController {

    /**
     * Read once, when the controller is built; the process methods instead call
     * lastDataManager.get() each time to fetch the baseline.
     */
    override val lastData: AppAcquisitionController.LastData =
        lastDataManager.get()

    /**
     * Accumulated per-app consumption, keyed by uid; doSnapshot fills it and hands it to the
     * listener.
     */
    override val appConsumptionMap: MutableMap<Int, AppAcquisitionController.AppConsumption> =
        HashMap()

    /**
     * Snapshot contract: cumulative per-app maps plus the expire dates used to tell whether an
     * older snapshot's counters still apply to a newer one.
     */
    interface ByDateAppsLastData : AppAcquisitionController.LastData {
        val mobileExpireDate: WeplanDate
            get() = WeplanDate()

        val wifiExpireDate: WeplanDate
            get() = WeplanDate()

        val usageExpireDate: WeplanDate
            get() = WeplanDate()

        val mobileAppConsumptionMap: Map<Int, InternetDataDetailRepository.AppUsageData>
            get() = HashMap()

        val wifiAppConsumptionMap: Map<Int, InternetDataDetailRepository.AppUsageData>
            get() = HashMap()

        val usageAppConsumptionMap: Map<Int, InternetDataDetailRepository.AppUsageData>
            get() = HashMap()


        // Each of these is called on the older snapshot with the newer one as argument, and
        // returns the baseline to subtract. The default empty map makes every current total count
        // in full as a delta.
        fun getMobileAppConsumptionMap(currentData: ByDateAppsLastData): Map<Int, InternetDataDetailRepository.AppUsageData> = HashMap()
        fun getWifiAppConsumptionMap(currentData: ByDateAppsLastData): Map<Int, InternetDataDetailRepository.AppUsageData> = HashMap()
        fun getUsageAppConsumptionMap(currentData: ByDateAppsLastData): Map<Int, InternetDataDetailRepository.AppUsageData> = HashMap()
    }

    // Difference between the current and the last acquired values of an app
    private class AppDeltaConsumption(private val originalInfo: InternetDataDetailRepository.AppUsageData,
                                      private val bytesIn: Long = 0,
                                      private val bytesOut: Long = 0,
                                      private val launches: Int = 0,
                                      private val timeUsageInMillis: Long = 0) {

        fun getOriginalInfo(): InternetDataDetailRepository.AppUsageData {
            return originalInfo
        }

        fun getBytesIn(): Long {
            return bytesIn
        }

        fun getBytesOut(): Long {
            return bytesOut
        }

        fun getLaunches(): Int {
            return launches
        }

        fun getTimeUsageInMillis(): Long {
            return timeUsageInMillis
        }

        /**
         * Value equality over all five fields, in the same order that hashCode combines them, so
         * equal instances hash equally.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AppDeltaConsumption) return false

            if (originalInfo != other.originalInfo) return false
            if (bytesIn != other.bytesIn) return false
            if (bytesOut != other.bytesOut) return false
            if (launches != other.launches) return false
            if (timeUsageInMillis != other.timeUsageInMillis) return false

            return true
        }

        override fun hashCode(): Int {
            var result = originalInfo.hashCode()
            result = 31 * result + bytesIn.hashCode()
            result = 31 * result + bytesOut.hashCode()
            result = 31 * result + launches
            result = 31 * result + timeUsageInMillis.hashCode()
            return result
        }

        override fun toString(): String {
            return "AppDeltaConsumption(originalInfo=$originalInfo, bytesIn=$bytesIn, bytesOut=$bytesOut, launches=$launches, timeUsageInMillis=$timeUsageInMillis)"
        }
    }

    /**
     * Order matters: read the current totals, compute the deltas against the stored snapshot,
     * report them, and only then store the new snapshot.
     */
    override fun doSnapshot(consumptionListener: AppAcquisitionController.AppConsumptionListener) {
        // Building the snapshot queries every enabled repository right away in its init block.
        val currentData = UpdatedLastData(
            internetAppsInternetConsumption,
            usageAppsInternetConsumption,
            dataConnectionIdentifier,
            networkIdentifier,
            wifiIdentifier,
            cellDataIdentifier,
            tetheringRepository,
            options
        )

        // Roaming is decided by the live connection check rather than the snapshot's isRoaming,
        // and it sends the same mobile deltas to the roaming bucket instead.
        if (hasOption(AppAcquisitionController.Options.MOBILE_DATA)) {
            if (dataConnectionIdentifier.isRoaming()) {
                processRoamingConsumption(currentData)
            } else {
                processMobileConsumption(currentData)
            }
        }
        if (hasOption(AppAcquisitionController.Options.WIFI_DATA)) {
            processWifiConsumption(currentData)
        }

        if (hasOption(AppAcquisitionController.Options.USAGE_STATS)) {
            processUsageConsumption(currentData)
        }

        // Reporting is skipped when the stored snapshot is not ready, when there is nothing
        // accumulated, or when any value is negative; the snapshot is still stored below.
        if (isLastDataReady() && appConsumptionMap.isNotEmpty() && !appConsumptionMap.hasNegativeValues()) {
            fixTethering()
            // The network and cell context comes from lastData, not from the snapshot just taken.
            consumptionListener.onAppListConsumptionChanged(createNetworkCellData(lastData), appConsumptionMap)
        }

        // Stored even when nothing was reported, so the next call measures from this moment.
        lastDataManager.update(currentData)

        // Called on every snapshot, whether or not consumption was reported.
        consumptionListener.onSnapshotFinished()
    }

    /**
     * Baseline is the previous snapshot's mobile map, or empty if the new mobileExpireDate is
     * later. Example: old bytesIn 1000, now 1500, so the delta is 500. A uid missing from the
     * baseline counts from 0, so its whole total is taken as the delta.
     */
    private fun processMobileConsumption(currentData: ByDateAppsLastData) {
        val oldAppMobileUserMap = lastDataManager.get().getMobileAppConsumptionMap(currentData)
        currentData
            .mobileAppConsumptionMap.values
            .map {
                val oldBytesInMobile = oldAppMobileUserMap[it.uid]?.bytesIn ?: 0
                val oldBytesOutMobile = oldAppMobileUserMap[it.uid]?.bytesOut ?: 0

                // A counter that dropped below the baseline gives a negative delta here.
                val deltaBytesInMobile = it.bytesIn - oldBytesInMobile
                val deltaBytesOutMobile = it.bytesOut - oldBytesOutMobile
                AppDeltaConsumption(it, deltaBytesInMobile, deltaBytesOutMobile)
            }
            .filter {
                // Launches and time default to 0 for network entries, so the byte check decides
                // whether they pass.
                isValidConsumption(it.getBytesIn(), it.getBytesOut()) || hasUsage(
                    it.getLaunches(),
                    it.getTimeUsageInMillis()
                )
            }
            .forEach {
                val appConsumption = getAppByUid(it.getOriginalInfo().uid, it.getOriginalInfo().appName, it.getOriginalInfo().packageName, true)
                appConsumption.addMobileConsumption(it.getBytesIn(), it.getBytesOut())
            }
    }

    /**
     * Same delta rule as the mobile path, with the same mobile baseline; only the bucket the
     * result is added to differs.
     */
    private fun processRoamingConsumption(currentData: ByDateAppsLastData) {
        val oldAppMobileUserMap = lastDataManager.get().getMobileAppConsumptionMap(currentData)
        currentData
            .mobileAppConsumptionMap.values
            .map {
                val oldBytesInMobile = oldAppMobileUserMap[it.uid]?.bytesIn ?: 0
                val oldBytesOutMobile = oldAppMobileUserMap[it.uid]?.bytesOut ?: 0

                val deltaBytesInMobile = it.bytesIn - oldBytesInMobile
                val deltaBytesOutMobile = it.bytesOut - oldBytesOutMobile
                AppDeltaConsumption(it, deltaBytesInMobile, deltaBytesOutMobile)
            }
            .filter {
                isValidConsumption(it.getBytesIn(), it.getBytesOut()) || hasUsage(
                    it.getLaunches(),
                    it.getTimeUsageInMillis()
                )
            }
            .forEach {
                val appConsumption = getAppByUid(it.getOriginalInfo().uid, it.getOriginalInfo().appName, it.getOriginalInfo().packageName, true)
                appConsumption.addRoamingConsumption(it.getBytesIn(), it.getBytesOut())
            }
    }

    /**
     * Wi-Fi deltas use the previous Wi-Fi map, or an empty baseline if the new wifiExpireDate is
     * after the old one.
     */
    private fun processWifiConsumption(currentData: ByDateAppsLastData) {
        val oldAppWifiUserMap = lastDataManager.get().getWifiAppConsumptionMap(currentData)
        currentData
            .wifiAppConsumptionMap.values
            .map {
                val oldBytesInWifi = oldAppWifiUserMap[it.uid]?.bytesIn ?: 0
                val oldBytesOutWifi = oldAppWifiUserMap[it.uid]?.bytesOut ?: 0

                val deltaBytesInWifi = it.bytesIn - oldBytesInWifi
                val deltaBytesOutWifi = it.bytesOut - oldBytesOutWifi
                AppDeltaConsumption(it, deltaBytesInWifi, deltaBytesOutWifi)
            }
            .filter {
                isValidConsumption(it.getBytesIn(), it.getBytesOut()) || hasUsage(
                    it.getLaunches(),
                    it.getTimeUsageInMillis()
                )
            }
            .forEach {
                val appConsumption = getAppByUid(it.getOriginalInfo().uid, it.getOriginalInfo().appName , it.getOriginalInfo().packageName, true)
                // The Wi-Fi range id is taken from lastData's ssidInfo, and is 0 when there is no
                // ssid info.
                appConsumption.addWifiConsumption(it.getBytesIn(), it.getBytesOut(), lastData.ssidInfo?.idIpRange ?: 0)
            }
    }

    /**
     * The usage baseline may be re-queried, not only emptied, when the expire dates differ; see
     * getUsageAppConsumptionMap.
     */
    private fun processUsageConsumption(currentData: ByDateAppsLastData) {
        val oldUsageMap = lastDataManager.get().getUsageAppConsumptionMap(currentData)
        currentData
            .usageAppConsumptionMap.values
            .map {
                val oldLaunches = oldUsageMap[it.uid]?.launches ?: 0
                val oldTimeInForeground = oldUsageMap[it.uid]?.timeUsageInMillis ?: 0

                // bytesIn and bytesOut stay 0 for usage entries.
                val deltaLaunches = it.launches - oldLaunches
                // Example: 3 launches and 60000 ms stored, now 5 and 90000 ms, giving a delta of 2
                // launches and 30000 ms.
                val deltaTimeInForeground = it.timeUsageInMillis - oldTimeInForeground
                AppDeltaConsumption(it, launches = deltaLaunches, timeUsageInMillis = deltaTimeInForeground)
            }
            .filter {
                isValidConsumption(it.getBytesIn(), it.getBytesOut()) || hasUsage(
                    it.getLaunches(),
                    it.getTimeUsageInMillis()
                )
            }
            .forEach {
                val appConsumption = getAppByUid(it.getOriginalInfo().uid, it.getOriginalInfo().appName, it.getOriginalInfo().packageName, true)
                appConsumption.addUsageInfo(it.getLaunches(), it.getTimeUsageInMillis())
            }
    }

    /**
     * True if the option appears in options; duplicates in the list change nothing.
     */
    private fun hasOption(option: AppAcquisitionController.Options): Boolean {
        return options.any { it == option }
    }

    /**
     * One frozen reading of connection, network, cell, tethering and per-app totals, taken when it
     * is built. Build it once per snapshot, because every property is evaluated at construction.
     */
    class UpdatedLastData(
        internetAppsInternetConsumption: InternetDataDetailRepository,
        usageAppsInternetConsumption: InternetDataDetailRepository,
        dataConnectionIdentifier: DataConnectionIdentifier,
        networkIdentifier: NetworkIdentifier,
        wifiIdentifier: WifiSsidIdentifier,
        cellDataIdentifier: CellDataIdentifier,
        tetheringRepository: TetheringRepository,
        private val options: List<AppAcquisitionController.Options>
    ) : ByDateAppsLastData {

        /**
         * Kept as a field because getUsageAppConsumptionMap queries it again later.
         */
        private val usageRepository: InternetDataDetailRepository = usageAppsInternetConsumption

        /**
         * Initializers run in declaration order, so interval, startDate and endDate must stay
         * above the init block that reads them.
         */
        private val interval: WeplanInterval = buildInterval()
        private val startDate: WeplanDate = interval.startDateTime
        private val endDate: WeplanDate = interval.endDateTime
        /**
         * Fixed at construction so that datetime returns the same instant on every read.
         */
        private val creationMillis: Long = WeplanDateUtils.nowMillis()
        override val datetime: WeplanDate
            get() = WeplanDate(creationMillis)

        override val networkType: Network = networkIdentifier.getNetwork()

        override val isRoaming: Boolean = dataConnectionIdentifier.getCurrentConnection().isRoaming
        override val connection: Connection = dataConnectionIdentifier.getCurrentConnection().connectionType

        override val ssidInfo: SsidInfoReadable? = wifiIdentifier.getSsidInfo()
        /**
         * When the carrier cell data is null, a fallback is chosen from the current network's
         * coverage.
         */
        override val cellData: CellDataReadable? = cellDataIdentifier.currentCarrierCellData ?: cellDataIdentifier.getCurrentCellDataFallback(networkType.coverage)

        override val tetheringStatus = tetheringRepository.tetheringStatus

        override val mobileExpireDate: WeplanDate
        override val wifiExpireDate: WeplanDate
        override val usageExpireDate: WeplanDate

        override val mobileAppConsumptionMap: Map<Int, InternetDataDetailRepository.AppUsageData>
        override val wifiAppConsumptionMap: Map<Int, InternetDataDetailRepository.AppUsageData>
        override val usageAppConsumptionMap: Map<Int, InternetDataDetailRepository.AppUsageData>

        /**
         * A disabled source gets an empty map and an expire date at the start of today, so it adds
         * no deltas.
         */
        init {
            if (hasOption(AppAcquisitionController.Options.MOBILE_DATA)) {
                // Only the day start is passed; the returned internetDate becomes the expire date
                // that later comparisons use.
                val mobileData = internetAppsInternetConsumption.getMobileInternetData(startDate)
                mobileAppConsumptionMap = mobileData.appConsumptionMap
                mobileExpireDate = mobileData.internetDate
            } else {
                mobileAppConsumptionMap = Collections.emptyMap()
                mobileExpireDate = WeplanDateUtils.now().withTimeAtStartOfDay()
            }

            if (hasOption(AppAcquisitionController.Options.WIFI_DATA)) {
                val wifiData = internetAppsInternetConsumption.getWifiInternetData(startDate)
                wifiAppConsumptionMap = wifiData.appConsumptionMap
                wifiExpireDate = wifiData.internetDate
            } else {
                wifiAppConsumptionMap = Collections.emptyMap()
                wifiExpireDate = WeplanDateUtils.now().withTimeAtStartOfDay()
            }

            if (hasOption(AppAcquisitionController.Options.USAGE_STATS)) {
                // Usage is queried over the whole interval, from the start of the day until
                // construction.
                val usageData = usageRepository.getUsageData(startDate, endDate)
                usageAppConsumptionMap = usageData.appConsumptionMap
                usageExpireDate = usageData.usageDate
            } else {
                usageAppConsumptionMap = Collections.emptyMap()
                usageExpireDate = WeplanDateUtils.now(false).withTimeAtStartOfDay()
            }
        }

        private fun hasOption(option: AppAcquisitionController.Options): Boolean {
            return options.any { it == option }
        }

        // From the start of the current day until now
        private fun buildInterval(): WeplanInterval {
            return WeplanInterval(
                startDateTime = WeplanDateUtils.now().withTimeAtStartOfDay(),
                endDateTime = WeplanDateUtils.now()
            )
        }

        /**
         * Runs on the older snapshot. Its map is kept as the baseline unless the newer
         * mobileExpireDate is strictly after this one's; in that case the totals count from zero.
         */
        override fun getMobileAppConsumptionMap(currentData: ByDateAppsLastData): Map<Int, InternetDataDetailRepository.AppUsageData> {
            return if (!isMobileExpired(currentData.mobileExpireDate)) mobileAppConsumptionMap else Collections.emptyMap()
        }

        /**
         * Same rule as mobile, using the Wi-Fi expire dates.
         */
        override fun getWifiAppConsumptionMap(currentData: ByDateAppsLastData): Map<Int, InternetDataDetailRepository.AppUsageData> {
            return if (!isWifiExpired(currentData.wifiExpireDate)) {
                wifiAppConsumptionMap
            } else {
                Collections.emptyMap()
            }
        }

        /**
         * Unlike mobile and Wi-Fi, a change of expire date does not empty the baseline. It
         * re-queries usage from just after the newer expire date up to this snapshot's endDate.
         * Example: a new expire date T gives a query from T+1 ms to the old endDate.
         */
        override fun getUsageAppConsumptionMap(currentData: ByDateAppsLastData): Map<Int, InternetDataDetailRepository.AppUsageData> {
            // The logged expired flag uses the same millisecond inequality as isUsageExpired.
            Logger.debug("Usage expiration dates -> Last: $usageExpireDate, Current: ${currentData.usageExpireDate}, expired: ${usageExpireDate.millis != currentData.usageExpireDate.millis}")

            return if (isUsageExpired(currentData.usageExpireDate)) {
                usageRepository
                    .getUsageData(currentData.usageExpireDate.plusMillis(1), endDate)
                    .appConsumptionMap
            } else {
                usageAppConsumptionMap
            }
        }

        /**
         * Strictly after, so an equal date keeps the old baseline.
         */
        private fun isMobileExpired(date: WeplanDate): Boolean {
            return date.isAfter(mobileExpireDate)
        }

        private fun isWifiExpired(date: WeplanDate): Boolean {
            return date.isAfter(wifiExpireDate)
        }

        /**
         * Any difference counts as expired, whether the new date is earlier or later.
         */
        private fun isUsageExpired(date: WeplanDate): Boolean {
            return date.millis != usageExpireDate.millis
        }
    }
}
