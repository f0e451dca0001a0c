package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.DataSessionAcquisitionController
import com.zalrobex.weplansdk.domain.data.acquisition.model.DataSessionReadable
import com.zalrobex.weplansdk.domain.data.app.repository.AppThroughputRepository
import com.zalrobex.weplansdk.domain.send_data.SyncData
import com.zalrobex.weplansdk.repository.data.app.AppThroughputDataRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlAppThroughputDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput
import com.zalrobex.weplansdk.repository.power.PowerRepositoryFactory

/**
 * The apps' throughput in the data sessions: each data activity change goes to the session
 * controller, and each session that ends stores its apps' download and upload events in
 * app_throughput, to be sent as they are.
 */
class AppThroughputKpi(
    private val dataCollaboratorsProvider: DataCollaboratorsProvider,
    private val appKpiGenerator: AppKpiGenerator
) : Kpi {

    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.defaultSyncPolicy
    override var dataAggregationPolicy: DataAggregationPolicy = dataCollaboratorsProvider.defaultDataAggregatorPolicy

    private val accountExtraDataProvider: () -> AccountExtraDataReadable = {
        dataCollaboratorsProvider.currentDataExtraData
    }

    private val appThroughputRepository: AppThroughputRepository<AppThroughput> by lazy {
        AppThroughputDataRepository(
            SqlAppThroughputDataSource(dataCollaboratorsProvider.context) { accountExtraDataProvider().relationLinePlanId },
            dataAggregationPolicy
        )
    }

    private val dataSessionAcquisitionController by lazy {
        DataSessionAcquisitionController(
            appKpiGenerator,
            dataCollaboratorsProvider.dataActivityDataGenerator,
            PowerRepositoryFactory.create(dataCollaboratorsProvider.context)
        ).apply { addListener(AppThroughputSessionListener()) }
    }

    private val syncDataProvider: () -> SyncData<AppThroughput> = {
        SyncData(
            { saveList: List<AppThroughput> -> dataCollaboratorsProvider.sdkDataApiCalls.sendAppThroughput(saveList) },
            appThroughputRepository,
            syncPolicy,
            dataCollaboratorsProvider.preferencesManager,
            "app_throughput"
        )
    }

    override fun generate() {
        if (accountExtraDataProvider().isValid) dataSessionAcquisitionController.update()
    }

    override fun sync() {
        syncDataProvider().inBackground()
    }

    override fun canSync(): Boolean = appThroughputRepository.isDataAvailableToSend()

    private inner class AppThroughputSessionListener : DataSessionAcquisitionController.SessionThroughputListener {
        override fun onSessionThroughputDetected(dataSession: DataSessionReadable) {
            if (accountExtraDataProvider().isValidOptIn) {
                (dataSession.downloadThroughputEvents + dataSession.uploadThroughputEvents).forEach {
                    appThroughputRepository.addThroughput(it)
                }
            }
        }
    }
}
