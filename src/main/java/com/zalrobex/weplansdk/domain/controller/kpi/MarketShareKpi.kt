package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable
import com.zalrobex.weplansdk.domain.data.marketshare.model.MarketShareDataSerializable
import com.zalrobex.weplansdk.domain.permissions.model.MarketSharePermission
import com.zalrobex.weplansdk.repository.data.marketshare.MarketShareRepositoryFactory

/**
 * The apps installed on the device (the market share), read when they are sent: with the user's
 * market share permission, once a month after the last send.
 */
class MarketShareKpi(private val dataCollaboratorsProvider: DataCollaboratorsProvider) : Kpi {

    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.defaultSyncPolicy
    override var dataAggregationPolicy: DataAggregationPolicy = dataCollaboratorsProvider.defaultDataAggregatorPolicy

    private val marketShareRepository by lazy { MarketShareRepositoryFactory.create(dataCollaboratorsProvider.context) }

    private val marketSharePermission by lazy { MarketSharePermission(dataCollaboratorsProvider.context) }

    /**
     * Nothing is stored: the installed apps are read at each send.
     */
    override fun generate() {}

    override fun sync() {
        if (marketSharePermission.isGranted && syncPolicy.canSync(marketShareRepository)) {
            dataCollaboratorsProvider.sdkDataApiCalls.sendMarketShare(
                MarketShareDataSerializable(
                    dataCollaboratorsProvider.currentDataExtraData.relationLinePlanId,
                    marketShareRepository.getAppsInstalled(AppMarketShareReadable.InstallType.ALL),
                    dataCollaboratorsProvider.getNetworkInfo
                )
            ).listening(object : WrapperApi.ApiResponse<EmptyDataResponse> {
                override fun onSuccessfulResponse(response: EmptyDataResponse?) = marketShareRepository.updateLastSendData()
                override fun onError(code: Int, message: String?) = Logger.Log.info("Market share not sent: $message")
            }).inBackground()
        }
    }

    override fun canSync(): Boolean = marketShareRepository.isDataAvailableToSend()
}
