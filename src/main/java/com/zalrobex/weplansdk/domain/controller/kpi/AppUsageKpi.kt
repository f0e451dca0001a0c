package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.AppAcquisitionController
import com.zalrobex.weplansdk.domain.data.app.model.AggregatedAppUsageReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.app.repository.AppUsageDetailRepository
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.send_data.SyncData
import com.zalrobex.weplansdk.repository.data.app.AppUsageDetailDataRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlAppUsageDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage

/**
 * The apps' usage (bytes, time in foreground and launches, by network) from each apps snapshot,
 * stored in app_usage by period and sent with the apps of each period together.
 */
class AppUsageKpi(
    private val dataCollaboratorsProvider: DataCollaboratorsProvider,
    private val appKpiGenerator: AppKpiGenerator
) : Kpi {

    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.defaultSyncPolicy
    override var dataAggregationPolicy: DataAggregationPolicy = dataCollaboratorsProvider.defaultDataAggregatorPolicy

    private val accountExtraDataProvider: () -> AccountExtraDataReadable = {
        dataCollaboratorsProvider.currentDataExtraData
    }

    private val appUsageRepository: AppUsageDetailRepository<AppUsage> by lazy {
        AppUsageDetailDataRepository(
            SqlAppUsageDataSource(dataCollaboratorsProvider.context) { accountExtraDataProvider().relationLinePlanId },
            dataAggregationPolicy,
            { dataCollaboratorsProvider.getNetworkInfo().networkOperator?.mnc ?: 0 }
        )
    }

    private val syncDataProvider: () -> SyncData<List<AppUsage>> = {
        SyncData(
            { saveList: List<List<AppUsage>> ->
                dataCollaboratorsProvider.sdkDataApiCalls.sendAppUsage(saveList.map { PeriodAppUsage(it) })
            },
            appUsageRepository,
            syncPolicy,
            dataCollaboratorsProvider.preferencesManager,
            "app_usage"
        )
    }

    init {
        appKpiGenerator.addListener(AppUsageConsumptionListener())
    }

    override fun generate() {
        if (accountExtraDataProvider().isValid) appKpiGenerator.generate()
    }

    override fun sync() {
        syncDataProvider().inBackground()
    }

    override fun canSync(): Boolean = appUsageRepository.isDataAvailableToSend()

    private inner class AppUsageConsumptionListener : AppKpiGenerator.AddAppConsumptionListener {
        override fun onAppsConsumptionChanged(
            networkCellData: NetworkCellData?,
            appConsumptionMap: Map<Int, AppAcquisitionController.AppConsumption>
        ) {
        }

        override fun onAppConsumption(networkCellData: NetworkCellData, appUsage: AppUsageReadable) {
            if (accountExtraDataProvider().isValidOptIn) appUsageRepository.save(networkCellData, appUsage)
        }
    }

    /**
     * The apps of one period (they share its date, granularity, line plan, mnc and IP range).
     */
    class PeriodAppUsage<APP : AppUsageDetailReadable>(override val apps: List<APP>) : AggregatedAppUsageReadable<APP> {
        private val first: APP? = apps.firstOrNull()

        override val datetime: WeplanDate get() = first?.datetime ?: WeplanDateUtils.now()
        override val mnc: Int get() = first?.mnc ?: 0
        override val idIpRange: Int get() = first?.idIpRange ?: 0
        override val providerIpRange: String get() = first?.providerIpRange ?: ""
        override val ipRangeStart: String get() = first?.ipRangeStart ?: ""
        override val ipRangeEnd: String get() = first?.ipRangeEnd ?: ""
        override val relationLinePlanId: Int get() = first?.relationLinePlanId ?: 0
        override val granularity: Int get() = first?.granularity ?: 0

        override fun hasUsageStatsPermission(): Boolean = apps.any { it.hasUsageStatsPermission() }
    }
}
