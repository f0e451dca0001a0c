/*
 * Records the cell identities the device sees and periodically asks a remote endpoint for SDK
 * settings, then applies each returned section to the matching repository or generator. generate()
 * stores the current carrier cell identity; sync() checks the sync policy, then builds a request
 * from the stored identities, the network operator, the line plan id and the last-applied date of
 * each section, and sends it in the background. The response handler applies the sync delay and
 * the opt-in, then each optional section, and writes a timestamp preference for each section it
 * applies; those timestamps become the dates sent in the next request. Opt-in handling clears the
 * stored identities, so identities accumulate only between successful responses.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.model.OptIn
import com.zalrobex.weplansdk.domain.api.model.RemoteSettingsResponse
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.RemoteSyncPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationSettings
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LocationIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.location.model.LocationGroupSettings
import com.zalrobex.weplansdk.domain.ping.repository.PingAcquisitionRepository
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSettings
import com.zalrobex.weplansdk.repository.data.app.AppThroughputBanFreeRepositoryFactory
import com.zalrobex.weplansdk.repository.data.cell_data.CellDataRepositoryFactory
import com.zalrobex.weplansdk.repository.location.LocationGroupRepositoryFactory
import com.zalrobex.weplansdk.repository.ping.PingAcquisitionRepositoryFactory
import com.zalrobex.weplansdk.repository.scanwifi.ScanWifiRepositoryFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

import kotlin.math.max
import kotlin.math.min

internal class RemoteSettingsUpdater(
    dataCollaboratorsProvider: DataCollaboratorsProvider
) : Kpi {

    companion object {
        /**
         * Floor for the sample time used by PreferencesAggregationPolicy: 3,300,000 ms is 55
         * minutes, so the reported granularity never goes below 55.
         */
        const val MIN_SAMPLE_TIME_IN_MILLIS = 3300000L
    }

    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.remoteSyncPolicy

    private val preferencesManager: PreferencesManager = dataCollaboratorsProvider.preferencesManager

    /**
     * Must stay declared above cellIdentityRepository, which receives this value at construction;
     * property initializers run in order, so reordering would pass an uninitialized value.
     * Reassigning this var later does not reach that repository.
     */
    override var dataAggregationPolicy: DataAggregationPolicy =
        PreferencesAggregationPolicy(preferencesManager)

    private val sdkDataApiCalls: SdkDataApiCalls = dataCollaboratorsProvider.sdkDataApiCalls
    private val optInStatusUpdater: (Boolean) -> Unit =
        { dataCollaboratorsProvider.updateOptInStatus(it) }

    private val ssidInfoRepository = dataCollaboratorsProvider.ssidInfoRepository

    /**
     * These repositories are lazy, so each is created only when a response first contains its
     * section. The lambdas read currentDataExtraData on every call rather than capturing one
     * value.
     */
    private val appThroughputBanFreeRepository by lazy {
        AppThroughputBanFreeRepositoryFactory.get(dataCollaboratorsProvider.context)
    }

    private val pingAcquisitionRepository by lazy {
        PingAcquisitionRepositoryFactory.get(dataCollaboratorsProvider.context) {
            dataCollaboratorsProvider.currentDataExtraData
        }
    }

    private val scanWifiRepository by lazy {
        ScanWifiRepositoryFactory.create(
            dataCollaboratorsProvider.context,
            { dataCollaboratorsProvider.currentDataExtraData },
            dataCollaboratorsProvider.defaultDataAggregatorPolicy
        )
    }

    private val locationGroupRepository by lazy {
        LocationGroupRepositoryFactory.create(
            dataCollaboratorsProvider.context,
            { dataCollaboratorsProvider.currentDataExtraData },
            dataCollaboratorsProvider.defaultDataAggregatorPolicy
        )
    }

    private val networkInfoProvider = dataCollaboratorsProvider.getNetworkInfo
    /**
     * Construction requires the location data generator to implement LocationIdentifier; otherwise
     * this cast throws.
     */
    private val locationIdentifier = dataCollaboratorsProvider.locationDataGenerator as LocationIdentifier

    private val cellIdentityRepository = CellDataRepositoryFactory.createCellIdentityRepository(
        dataCollaboratorsProvider.context, dataAggregationPolicy
    )

    /**
     * Read on every call, so the policy current at response time is the one updated.
     */
    private val remoteSyncPolicyProvider: () -> RemoteSyncPolicy =
        { dataCollaboratorsProvider.remoteSyncPolicy }

    private val accountExtraDataProvider: () -> AccountExtraDataReadable =
        { dataCollaboratorsProvider.currentExtraData }

    private val currentCellDataProvider: () -> CellDataReadable? =
        { dataCollaboratorsProvider.cellInfoDataGenerator.currentCarrierCellData }

    /**
     * Rebuilt from the repository on each call and keyed by cellId, so stored identities sharing a
     * cellId collapse to one entry, the later one winning.
     */
    private val cellIdentityInfoMapProvider: () -> Map<Int, OptIn.CellIdentityInfo> = {
        val resultMap = hashMapOf<Int, OptIn.CellIdentityInfo>()
        cellIdentityRepository.get().forEach { resultMap[it.cellId] = OptIn.CellIdentityInfo.get(it) }
        resultMap
    }

    private val remoteSettingsResponseListener by lazy {
        SettingsResponseHandler()
    }

    /**
     * Nothing is stored when there is no current carrier cell data or it has no identity.
     */
    override fun generate() {
        val cellIdentity = currentCellDataProvider()?.identity
        if (cellIdentity != null)
            cellIdentityRepository.add(cellIdentity)
        else
            Logger.Log.info("No cell Identity available to ")
    }

    override fun sync() {
        if (syncPolicy.canSync()) requestRemoteSettings()
    }

    private fun requestRemoteSettings() {
        val optIn = buildOptIn()
        // An invalid request is dropped silently; nothing is retried until the next sync.
        if (optIn.isValid()) {
            sdkDataApiCalls.getRemoteSettings(optIn)
                .listening(remoteSettingsResponseListener)
                .inBackground()
        }
    }

    /**
     * Example: 30 stored identities and a current cell not among them give 31 entries, with the
     * current cell at index 0; the request carries the first 24. The stored ones follow in
     * hash-map iteration order, so which of them are cut is not based on age.
     */
    private fun buildOptIn(): OptIn {

        val cellIdentityInfoMap = cellIdentityInfoMapProvider()

        val cellIdentityList = cellIdentityInfoMap.values.toMutableList()

        val currentNetworkOperator = networkInfoProvider().networkOperator

        currentCellDataProvider()?.identity?.let {
            // Current cell identity goes first unless it is already stored
            if (!cellIdentityInfoMap.contains(it.cellId)) cellIdentityList.add(0, OptIn.CellIdentityInfo.get(it))
        }

        return OptIn(
            mcc = currentNetworkOperator?.mcc,
            mnc = currentNetworkOperator?.mnc,
            lineId = accountExtraDataProvider().relationLinePlanId,
            cellIdentityInfoList = cellIdentityList.subList(0, min(24, cellIdentityList.size)),
            date = buildSettingsDate()
        )
    }

    /**
     * Keys must match the ones the response handlers write; a section never applied reads as 0.
     */
    private fun buildSettingsDate(): OptIn.SettingsDate {
        val lastLocationDate: WeplanDate =
            WeplanDate(preferencesManager.getLongPreference("LastSyncDateLocation", 0))
        val lastWifiDate: WeplanDate =
            WeplanDate(preferencesManager.getLongPreference("LastSyncDateWifi", 0))
        val lastThroughputDate: WeplanDate =
            WeplanDate(preferencesManager.getLongPreference("LastSyncDateThroughput", 0))
        val lastPingDate: WeplanDate =
            WeplanDate(preferencesManager.getLongPreference("LastSyncDatePing", 0))
        val lastScanWifiDate: WeplanDate =
            WeplanDate(preferencesManager.getLongPreference("LastSyncDateScanWifi", 0))
        val locationGroupDate: WeplanDate =
            WeplanDate(preferencesManager.getLongPreference("LastSyncDateLocationGroup", 0))

        // The values are captured when the request is built, so later timestamp writes do not
        // change a request already sent.
        return object : OptIn.SettingsDate {
            override val locationDate: WeplanDate = lastLocationDate
            override val wifiDate: WeplanDate = lastWifiDate
            override val throughputDate: WeplanDate = lastThroughputDate
            override val pingDate: WeplanDate = lastPingDate
            override val scanWifiDate: WeplanDate = lastScanWifiDate
            override val locationGroup: WeplanDate = locationGroupDate
        }
    }

    private inner class SettingsResponseHandler : WrapperApi.ApiResponse<Any> {

        override fun onSuccessfulResponse(response: Any?) {
            // The cast assumes the API delivers a RemoteSettingsResponse.
            handleResponse(response as RemoteSettingsResponse)
        }

        fun handleResponse(response: RemoteSettingsResponse?) {
            // Without SDK settings nothing is applied. The delay and opt-in are always applied;
            // each later section is optional, and only sections that are present get their
            // timestamp written.
            val sdkSettings = response?.getSdkSettings() ?: return
            updateSyncPolicyDelay(sdkSettings.getDelayInMillis())
            handleOptIn(sdkSettings.getOptIn())
            sdkSettings.getLocation()?.let { handleLocation(it) } ?: Logger.Log.info("No Location to update")
            sdkSettings.getWifi()?.let { handleWifi(it) } ?: Logger.Log.info("No Wifi to update")
            sdkSettings.getThroughput()?.let { handleThroughput(it) } ?: Logger.Log.info("No Throughput to update")
            sdkSettings.getPing()?.let { handlePing(it) } ?: Logger.Log.tag("Ping").info("No Ping to update")
            sdkSettings.getScanWifi()?.let { handleScanWifi(it) } ?: Logger.Log.info("No ScanWifi to update")
            sdkSettings.getLocationGroup()?.let { handleLocationGroup(it) } ?: Logger.Log.info("No LocationGroup to update")
        }

        private fun updateSyncPolicyDelay(delay: Long) {
            // Five minutes are subtracted from the server delay: 3,600,000 becomes 3,300,000,
            // which equals MIN_SAMPLE_TIME_IN_MILLIS.
            remoteSyncPolicyProvider().updateSyncPolicy(delay - 300000)
        }

        private fun handleOptIn(optIn: RemoteSettingsResponse.SdkSettings.OptInResponse) {
            optInStatusUpdater(optIn.getOptIn())
            // Stored five minutes below the server value: a two-hour sample time (7,200,000) is
            // saved as 6,900,000, giving a granularity of 115 minutes. Values under the floor are
            // raised by the aggregation policy when read.
            preferencesManager.saveLongPreference(
                "sample_time_opt_in", optIn.getSampleTimeInMillis() - 300000
            )
            // After this, the next request lists only identities collected since this response.
            cellIdentityRepository.clear()
        }

        private fun handleLocation(locationResponse: RemoteSettingsResponse.SdkSettings.LocationResponse) {
            // Both coverage objects must implement LocationSettings or these casts throw.
            locationIdentifier.updateCoverageLocationSettings(locationResponse.getCoverage() as LocationSettings)
            locationIdentifier.updateNoCoverageLocationSettings(locationResponse.getNoCoverage() as LocationSettings)
            // The timestamp is written only after both updates return, so a failure above leaves
            // the old date to be sent again.
            preferencesManager.saveLongPreference(
                "LastSyncDateLocation", WeplanDateUtils.nowMillis()
            )
        }

        /**
         * Cache durations for SSID info come straight from the server response.
         */
        private fun handleWifi(wifiResponse: RemoteSettingsResponse.SdkSettings.WifiResponse) {
            ssidInfoRepository.updateExpireCache(
                wifiResponse.getWifiProviderCacheInMillis(),
                wifiResponse.getWifiProviderUnknownCache()
            )

            preferencesManager.saveLongPreference(
                "LastSyncDateWifi", WeplanDateUtils.nowMillis()
            )
        }

        private fun handleThroughput(throughput: RemoteSettingsResponse.SdkSettings.Throughput) {
            appThroughputBanFreeRepository.updateAppPackageList(throughput.getApps())
            preferencesManager.saveLongPreference(
                "LastSyncDateThroughput", WeplanDateUtils.nowMillis()
            )
        }

        private fun handlePing(pingResponse: RemoteSettingsResponse.SdkSettings.PingResponse) {
            // The response object must implement PingAcquisitionRepository.Settings; first use
            // here also creates the lazy repository.
            pingAcquisitionRepository.updateSettings(pingResponse as PingAcquisitionRepository.Settings)
            preferencesManager.saveLongPreference(
                "LastSyncDatePing", WeplanDateUtils.nowMillis()
            )
        }

        private fun handleScanWifi(scanWifiResponse: RemoteSettingsResponse.SdkSettings.ScanWifiResponse) {
            // Same pattern: cast to ScanWifiSettings, apply, then stamp the date.
            scanWifiRepository.updateSettings(scanWifiResponse as ScanWifiSettings)
            preferencesManager.saveLongPreference(
                "LastSyncDateScanWifi", WeplanDateUtils.nowMillis()
            )
        }

        private fun handleLocationGroup(locationGroupResponse: RemoteSettingsResponse.SdkSettings.LocationGroupSettingsResponse) {
            // The response object must implement LocationGroupSettings for this cast to succeed.
            locationGroupRepository.updateSettings(locationGroupResponse as LocationGroupSettings)
            preferencesManager.saveLongPreference(
                "LastSyncDateLocationGroup", WeplanDateUtils.nowMillis()
            )
        }

        /**
         * Errors are only logged. Stored identities and dates stay as they were, so the next sync
         * sends the same data again.
         */
        override fun onError(code: Int, message: String?) {
            Logger.Log.info("Error getting optIn status")
        }
    }

    /**
     * Derives granularity from the opt-in sample time that handleOptIn writes to preferences.
     */
    private class PreferencesAggregationPolicy(
        private val preferencesManager: PreferencesManager
    ) : DataAggregationPolicy {

        /**
         * Integer division truncates: 3,300,000 ms gives 55, and 6,900,000 gives 115.
         */
        override fun getGranularityInMinutes(): Int = (getSampleTimeInMillis() / 1000 / 60).toInt()

        /**
         * Without a stored value the one-hour default gives 60 minutes; any stored value below
         * 3,300,000 is replaced by the floor.
         */
        private fun getSampleTimeInMillis(): Long {

            val minTimeValue: Long = MIN_SAMPLE_TIME_IN_MILLIS
            val defaultValue: Long = 1 * 60 * 60 * 1000L // 1 hour

            return max(
                minTimeValue,
                preferencesManager.getLongPreference("sample_time_opt_in", defaultValue)
            )
        }
    }
}
