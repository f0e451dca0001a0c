/*
 * Collects battery status snapshots and uploads the stored ones. generate() asks the acquisition
 * controller for a snapshot, which reports back through the inner listener, and the listener
 * stores each status in the repository only while the account extra data reports a valid opt-in.
 * sync() builds a new SyncData on every call from the repository, the current syncPolicy and the
 * battery upload call, then runs it in the background. The repository, the last-data manager, the
 * controller and the listener are created lazily on first use and then reused.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.battery.acquisition.BatteryAcquisitionController
import com.zalrobex.weplansdk.domain.battery.acquisition.BatteryAcquisitionController.BatteryData
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LastDataManager
import com.zalrobex.weplansdk.domain.send_data.SyncData
import com.zalrobex.weplansdk.repository.battery.BatteryStatusDataRepository
import com.zalrobex.weplansdk.repository.battery.BatteryStatusRepositoryFactory
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus

class BatteryKpi(dataCollaboratorsProvider: DataCollaboratorsProvider): Kpi {
    
    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.getDefaultSyncPolicy()
    override var dataAggregationPolicy: DataAggregationPolicy = dataCollaboratorsProvider.getDefaultDataAggregatorPolicy()
    /**
     * A lambda rather than a stored value, so every call reads the extra data current at that
     * moment, not the data present at construction.
     */
    private val accountExtraDataProvider: () -> AccountExtraDataReadable = { dataCollaboratorsProvider.getCurrentDataExtraData() }
    private val batteryInfo: BatteryInfo = dataCollaboratorsProvider.getBatteryDataGenerator()
    /**
     * dataAggregationPolicy is read only once, when the repository is first built, so reassigning
     * that var later does not reach the repository.
     */
    private val batteryRepository: BatteryStatusDataRepository<BatteryStatus> by lazy {
        BatteryStatusRepositoryFactory.get(
            dataCollaboratorsProvider.context,
            accountExtraDataProvider,
            dataAggregationPolicy
        )
    }
    /**
     * The same instance is passed to the acquisition controller, so the last battery reading it
     * holds survives across generate() calls.
     */
    private val lastBatteryManager: LastBatteryDataManager by lazy {
        LastBatteryDataManager()
    }
    private val batteryAcquisitionController by lazy {
        BatteryAcquisitionController(batteryInfo, lastBatteryManager)
    }
    private val batteryListener: BatteryListener by lazy {
        BatteryListener()
    }

    private inner class BatteryListener: BatteryAcquisitionController.BatteryAcquisitionListener {
        override fun onBatteryDataChanged(batteryStatus: BatteryStatusReadable) {
            // Opt-in is checked on every callback, so statuses that arrive while the check fails
            // are dropped, not queued for later.
            if (accountExtraDataProvider().isValidOptIn) {
                Logger.info("Battery -> time: ${batteryStatus.getTotalTimeSpentInMillis()}, min: ${batteryStatus.minBatteryPercentageLevel}, max: ${batteryStatus.maxBatteryPercentageLevel}")
                batteryRepository.saveBatteryStatusData(batteryStatus)
            }
        }
    }
    
    /**
     * Wrapped in a lambda so each sync() gets a fresh SyncData that uses the syncPolicy assigned
     * at that moment rather than the one set at construction.
     */
    private val syncData = {
        SyncData(
            { listToBeSent: List<BatteryStatus> ->
                dataCollaboratorsProvider.getSdkDataApiCalls()
                .sendBatteryStatus(listToBeSent) },
            batteryRepository,
            syncPolicy,
            dataCollaboratorsProvider.getPreferencesManager(), "battery")
    }
    
    override fun generate() {
        Logger.info("BatteryKpi generate!")
        // The result arrives asynchronously or synchronously through
        // batteryListener.onBatteryDataChanged, not as a return value.
        batteryAcquisitionController.doSnapshot(batteryListener)
    }
    
    override fun sync() {
        syncData.invoke().inBackground()
    }

    class LastBatteryDataManager: LastDataManager<BatteryData> {

        /**
         * Starts as a placeholder, so get() never returns null before the first real update.
         */
        private var batteryData: BatteryData = UnknownBatteryInfo()

        override fun get() = getBatteryData()

        override fun update(updatedLastData: BatteryData) {
            setBatteryData(updatedLastData)
        }


        fun getBatteryData() = batteryData

        fun setBatteryData(updatedLastData: BatteryData) {
            batteryData = updatedLastData
        }

        override fun clear() {
            // Resetting creates a new placeholder, so its date becomes the time of the clear.
            batteryData = UnknownBatteryInfo()
        }

        class UnknownBatteryInfo: BatteryData {
            /**
             * Fixed when the placeholder is created, not re-read on each access.
             */
            override val date: WeplanDate = WeplanDateUtils.now()

            override val status: com.zalrobex.weplansdk.domain.battery.BatteryStatus get() =
                com.zalrobex.weplansdk.domain.battery.BatteryStatus.UNKNOWN

            /**
             * Together with the UNKNOWN status, a 0 percentage marks that no real reading is held.
             */
            override val percentage: Float get() = 0f

        }
    }
}
