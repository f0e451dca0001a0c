package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.repository.CoverageIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.repository.CellRepository
import com.zalrobex.weplansdk.domain.ping.PingAcquisitionController
import com.zalrobex.weplansdk.domain.ping.model.PingInfoSerializable
import com.zalrobex.weplansdk.domain.ping.repository.PingRepository
import com.zalrobex.weplansdk.domain.send_data.SyncData
import com.zalrobex.weplansdk.repository.data.cell_data.CellDataRepositoryFactory
import com.zalrobex.weplansdk.repository.ping.PingAcquisitionRepositoryFactory
import com.zalrobex.weplansdk.repository.ping.PingRepositoryFactory

/**
 * Pings one of the remote settings' URLs with the system ping (as often as their ban time allows)
 * and keeps the result with the cell, network, coverage, connection and Wi-Fi it was taken on,
 * while the opt-in is valid. Sync sends the stored pings.
 */
class PingKpi(dataCollaboratorsProvider: DataCollaboratorsProvider) : Kpi {

    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.defaultSyncPolicy
    override var dataAggregationPolicy: DataAggregationPolicy = dataCollaboratorsProvider.defaultDataAggregatorPolicy

    private val extraDataSupplier = { dataCollaboratorsProvider.currentDataExtraData }

    private val pingRepository: PingRepository by lazy {
        PingRepositoryFactory.create(dataCollaboratorsProvider.context, extraDataSupplier, dataAggregationPolicy)
    }

    /**
     * The controller reads only the latest stored cell data from the cell repository.
     */
    @Suppress("UNCHECKED_CAST")
    private val pingAcquisitionController: PingAcquisitionController by lazy {
        with(dataCollaboratorsProvider) {
            PingAcquisitionController(
                PingAcquisitionRepositoryFactory.get(context, extraDataSupplier),
                connectivityDataGenerator,
                networkDataGenerator,
                getCoverageDataGenerator() as CoverageIdentifier,
                cellInfoDataGenerator,
                wifiInfoDataGenerator,
                CellDataRepositoryFactory.create(context, extraDataSupplier, dataAggregationPolicy) as CellRepository<CellDataSerializable>,
                wifiDataGenerator
            )
        }
    }

    private val syncDataProvider = {
        SyncData(
            send = { pingList: List<PingInfoSerializable> -> dataCollaboratorsProvider.sdkDataApiCalls.sendPing(pingList) },
            repository = pingRepository,
            syncPolicy = syncPolicy,
            preferencesManager = dataCollaboratorsProvider.preferencesManager,
            name = "ping"
        )
    }

    override fun generate() {
        if (extraDataSupplier().isValidOptIn) {
            pingAcquisitionController.getPingData { pingRepository.save(it) }
        }
    }

    override fun sync() {
        syncDataProvider().inBackground()
    }
}
