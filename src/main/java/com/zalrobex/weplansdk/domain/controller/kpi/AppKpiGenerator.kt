package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.AppAcquisitionController
import com.zalrobex.weplansdk.domain.data.acquisition.AppsDataAcquisitionControllerByDate
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LastDataManager
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.CellDataIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.repository.data.internet.detail.InternetDataDetailRepositoryFactory

/**
 * Takes per-app consumption snapshots (mobile, Wi-Fi and usage) and hands each one to its
 * listeners, and to the host app's app listeners: the whole map, then each app with the cell it
 * was used on. It stores nothing itself: its listeners (AppCellTrafficKpi, the data session
 * controller) do.
 */
class AppKpiGenerator(private val dataCollaboratorsProvider: DataCollaboratorsProvider) : Kpi {

    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.defaultSyncPolicy
    override var dataAggregationPolicy: DataAggregationPolicy = dataCollaboratorsProvider.defaultDataAggregatorPolicy

    val cellIdentifier: CellDataIdentifier
        get() = dataCollaboratorsProvider.cellInfoDataGenerator

    private val listeners: MutableList<AddAppConsumptionListener> = mutableListOf()

    private val internetRepository: InternetDataDetailRepository by lazy {
        InternetDataDetailRepositoryFactory.create(dataCollaboratorsProvider.context, false)
    }

    private val usageRepository: InternetDataDetailRepository by lazy {
        InternetDataDetailRepositoryFactory.create(dataCollaboratorsProvider.context, true)
    }

    private val lastDataManager = CachedAppsLastDataManager()

    fun addListener(listener: AddAppConsumptionListener): Boolean = listeners.add(listener)

    private fun allListeners(): List<AddAppConsumptionListener> =
        listeners + dataCollaboratorsProvider.getListenerManager().getAppConsumptionListeners()

    override fun generate() = synchronized(this) {
        AppsDataAcquisitionControllerByDate(
            internetRepository,
            usageRepository,
            dataCollaboratorsProvider.connectivityDataGenerator,
            dataCollaboratorsProvider.networkDataGenerator,
            lastDataManager,
            dataCollaboratorsProvider.wifiDataGenerator,
            cellIdentifier,
            dataCollaboratorsProvider.tetheringDataGenerator
        ).doSnapshot(SnapshotListener())
    }

    /**
     * Its listeners send what they store.
     */
    override fun sync() {}

    private inner class SnapshotListener : AppAcquisitionController.AppConsumptionListener {
        override fun onAppListConsumptionChanged(
            networkCellData: NetworkCellData?,
            appConsumptionMap: Map<Int, AppAcquisitionController.AppConsumption>
        ) {
            allListeners().forEach { listener ->
                listener.onAppsConsumptionChanged(networkCellData, appConsumptionMap)
                networkCellData?.let { cell ->
                    appConsumptionMap.values.forEach { listener.onAppConsumption(cell, it) }
                }
            }
        }

        override fun onSnapshotFinished() {
            allListeners().forEach { it.onSnapshotFinished() }
        }
    }

    interface AddAppConsumptionListener {
        fun onAppsConsumptionChanged(
            networkCellData: NetworkCellData?,
            appConsumptionMap: Map<Int, AppAcquisitionController.AppConsumption>
        )

        fun onAppConsumption(networkCellData: NetworkCellData, appUsage: AppUsageReadable)

        fun onSnapshotFinished() {}
    }

    /**
     * The last snapshot, in memory: the next one is measured against it.
     */
    class CachedAppsLastDataManager : LastDataManager<AppsDataAcquisitionControllerByDate.ByDateAppsLastData> {

        private var lastData: AppsDataAcquisitionControllerByDate.ByDateAppsLastData = EmptyLastData()

        override fun get() = lastData

        override fun update(updatedLastData: AppsDataAcquisitionControllerByDate.ByDateAppsLastData) {
            lastData = updatedLastData
        }

        override fun clear() {
            lastData = EmptyLastData()
        }

        private class EmptyLastData : AppsDataAcquisitionControllerByDate.ByDateAppsLastData
    }
}
