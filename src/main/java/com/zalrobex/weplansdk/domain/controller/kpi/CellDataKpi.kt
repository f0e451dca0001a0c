/*
 * Takes snapshots of cell and internet consumption data and syncs the stored cell data for this
 * KPI. Each generate() call picks one of two acquisition controllers from a provider flag and runs
 * a snapshot through an inner listener. That listener stores cell data when the account has a
 * valid opt-in and forwards every event to the externally registered consumption listeners. sync()
 * builds a new SyncData executor each time, wired to the cell repository, the current syncPolicy
 * and syncStatus, and runs it in the background. Last-snapshot state lives in two in-memory
 * managers owned by this instance, so it lasts only as long as the object.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.AcquisitionController
import com.zalrobex.weplansdk.domain.data.acquisition.ClassicDataAcquisitionController
import com.zalrobex.weplansdk.domain.data.acquisition.DataAcquisitionController
import com.zalrobex.weplansdk.domain.data.acquisition.DataAcquisitionControllerByDate
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LastDataManager
import com.zalrobex.weplansdk.domain.data.acquisition.repository.NetworkIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.CellDataIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.domain.send_data.SyncData
import com.zalrobex.weplansdk.domain.tethering.TetheringRepository
import com.zalrobex.weplansdk.repository.data.cell_data.CellDataRepository
import com.zalrobex.weplansdk.repository.data.cell_data.CellDataRepositoryFactory
import com.zalrobex.weplansdk.repository.data.internet.acquisition.traffic.TrafficDataUsage
import com.zalrobex.weplansdk.repository.data.internet.detail.InternetDataDetailRepositoryFactory
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData

class CellDataKpi(dataCollaboratorsProvider: DataCollaboratorsProvider): Kpi {

    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.defaultSyncPolicy

    override var dataAggregationPolicy: DataAggregationPolicy = dataCollaboratorsProvider.defaultDataAggregatorPolicy

    /**
     * A lambda rather than a value, so the flag is read again on every generate() and the
     * controller type can change between snapshots.
     */
    private val useNewDataAcquisitionController = {
        dataCollaboratorsProvider.canUseNewDataAcquisitionController()
    }

    /**
     * Read on each call, so validity and opt-in checks see the account data current at that
     * moment.
     */
    private val accountExtraDataProvider: () -> AccountExtraDataReadable = {
        dataCollaboratorsProvider.currentDataExtraData
    }

    private val internetDataDetailRepository: InternetDataDetailRepository by lazy {
        InternetDataDetailRepositoryFactory.create(
            dataCollaboratorsProvider.context,
            false
        )
    }

    private val connectivityIdentifier: DataConnectionIdentifier by lazy { dataCollaboratorsProvider.connectivityDataGenerator }

    private val wifiIdentifier: WifiSsidIdentifier by lazy { dataCollaboratorsProvider.wifiDataGenerator }

    private val networkIdentifier: NetworkIdentifier by lazy { dataCollaboratorsProvider.networkDataGenerator }

    private val cellIdentifier: CellDataIdentifier by lazy { dataCollaboratorsProvider.cellInfoDataGenerator }

    private val tetheringRepository: TetheringRepository by lazy {
        dataCollaboratorsProvider.tetheringDataGenerator
    }

    /**
     * One manager per KPI instance, so the by-date controller created on each snapshot still sees
     * the previous snapshot's data.
     */
    private val lastDataManager: CachedLastDataManager by lazy {
        CachedLastDataManager()
    }

    private val lastClassicDataManager by lazy {
        CachedClassicLastDataManager()
    }

    private val trafficDataUsage: TrafficDataUsage = TrafficDataUsage()

    /**
     * The aggregation policy is passed once, when the repository is created. Assigning
     * dataAggregationPolicy later does not replace the value this repository already received.
     */
    private val cellRepository: CellDataRepository<CellData> by lazy {
        CellDataRepositoryFactory.create(
            dataCollaboratorsProvider.context,
            accountExtraDataProvider,
            dataAggregationPolicy
        )
    }

    /**
     * Built eagerly at construction, and passing cellRepository and connectivityIdentifier forces
     * both lazy values here. So the repository is created with the default aggregation policy,
     * because no later assignment can happen before construction ends.
     */
    private val syncStatus: KpiSyncStatus<CellDataReadable> = KpiSyncStatus(
        connectivityIdentifier,
        cellRepository
    )

    /**
     * Each invocation builds a new SyncData that reads syncPolicy at that moment, so a reassigned
     * policy takes effect on the next sync(). listening(syncStatus) feeds the stats returned by
     * getLatestSyncStats.
     */
    private val syncCommandExecutor: () -> AsyncCommandExecutor = {
        SyncData(
            {
                // it is the payload SyncData hands over for upload.
                dataCollaboratorsProvider.sdkDataApiCalls.sendCellData(it)
            },
            cellRepository,
            syncPolicy,
            dataCollaboratorsProvider.preferencesManager,
            "cell_data",
            { sent: Boolean ->
                Logger.info("CellData Sent: $sent")
                // Fires after every send attempt, whether sent is true or false.
                dataCollaboratorsProvider.cellDataSentEventDataGenerator.notifyNewData()
            }
        ).listening(syncStatus)
    }

    /**
     * Fetched again on each use, so listeners registered after construction still receive events.
     */
    private val consumptionListeners: () -> List<DataAcquisitionController.ConsumptionListener> =
        { dataCollaboratorsProvider.getListenerManager().getDataConsumptionListeners() }

    /**
     * Creates a new controller on each call. The two last-data managers are separate, so switching
     * the flag leaves the other controller's last data untouched until it is used again.
     */
    private val acquisitionController: () -> AcquisitionController<DataAcquisitionController.ConsumptionListener> = {
        if (useNewDataAcquisitionController()) {
            DataAcquisitionControllerByDate(
                internetDataDetailRepository,
                connectivityIdentifier,
                wifiIdentifier,
                networkIdentifier,
                cellIdentifier,
                lastDataManager
            )
        } else {
            ClassicDataAcquisitionController(
                trafficDataUsage,
                connectivityIdentifier,
                wifiIdentifier,
                networkIdentifier,
                cellIdentifier,
                tetheringRepository,
                lastClassicDataManager
            )
        }
    }

    /**
     * The lock on this keeps two snapshots from running at once over the shared last-data
     * managers. When the account data is not valid, nothing is taken or saved.
     */
    override fun generate() = synchronized(this) {
        if (accountExtraDataProvider().isValid) {
            Logger.tag("CellReconnection").info("Generating new CellData")
            acquisitionController()
                .doSnapshot(
                    CellDataConsumptionListener()
                )
        }
    }

    /**
     * Does not check canSync(); the returned executor handles the run.
     */
    override fun sync() {
        syncCommandExecutor().inBackground()
    }

    override fun canSync(): Boolean = cellRepository.isDataAvailableToSend()

    @Suppress("UNCHECKED_CAST")
    override fun <TYPE : Any> getLatestSyncStats(clazz: Class<TYPE>): Kpi.Stats<TYPE> {
        return when (clazz) {
            CellDataReadable::class.java -> {
                syncStatus as Kpi.Stats<TYPE>
            }
            else -> super.getLatestSyncStats(clazz)
        }
    }

    /**
     * Inner, so it can reach the account provider, the repository and the listener list of the
     * enclosing KPI.
     */
    private inner class CellDataConsumptionListener: DataAcquisitionController.ConsumptionListener {
        override fun onGeneralConsumptionChanged(
            internetData: TimedInternetDataReadable,
            cellData: CellDataReadable?
        ) {
            // The identifiers are logged only when the account data is valid.
            with(accountExtraDataProvider()) {
                if (isValid) {
                    Logger.info("WeplanAccountId: $weplanAccountId, RWD: $relationWeplanDeviceId, RLP: $relationLinePlanId")
                }
            }

            // The whole consumption record is serialized for the log on every event.
            Logger.info("New Consumption: ${ConverterFactory.getSerializer().serialize(
                internetData, TimedInternetDataReadable::class.java)}")

            consumptionListeners().forEach {
                it.onGeneralConsumptionChanged(internetData, cellData)
            }
        }

        /**
         * Saving requires isValidOptIn, but listeners are notified of every generated cell data,
         * saved or not.
         */
        override fun onCellDataGenerated(networkCellData: NetworkCellData) {
            with(accountExtraDataProvider()) {
                if (isValidOptIn) {
                    cellRepository.saveCellData(networkCellData)
                }
            }

            consumptionListeners().forEach {  listener ->
                listener.onCellDataGenerated(networkCellData)
            }
        }
    }

    /**
     * Keeps the last by-date snapshot in a plain var with no locking of its own. Calls made
     * through generate() run under its lock.
     */
    class CachedLastDataManager: LastDataManager<DataAcquisitionControllerByDate.ByDateLastData> {

        var lastData: DataAcquisitionControllerByDate.ByDateLastData = EmptyByDateLastData()

        override fun get(): DataAcquisitionControllerByDate.ByDateLastData {
            return lastData
        }

        override fun update(updatedLastData: DataAcquisitionControllerByDate.ByDateLastData) {
            lastData = updatedLastData
        }

        override fun clear() {
            lastData = EmptyByDateLastData()
        }

        /**
         * Empty marker used instead of null, both before the first update and after clear().
         */
        private class EmptyByDateLastData: DataAcquisitionControllerByDate.ByDateLastData

    }

    /**
     * Same scheme as CachedLastDataManager, for the classic controller's last data.
     */
    class CachedClassicLastDataManager: LastDataManager<ClassicDataAcquisitionController.ClassicLastData> {

        var lastData: ClassicDataAcquisitionController.ClassicLastData = EmptyClassicLastData()

        override fun get(): ClassicDataAcquisitionController.ClassicLastData {
            return lastData
        }

        override fun update(updatedLastData: ClassicDataAcquisitionController.ClassicLastData) {
            lastData = updatedLastData
        }

        override fun clear() {
            lastData = EmptyClassicLastData()
        }

        /**
         * Empty marker returned by get() before any update and after clear().
         */
        private class EmptyClassicLastData: ClassicDataAcquisitionController.ClassicLastData

    }

}
