package com.zalrobex.weplansdk.repository.api

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitDataWrapperApi
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitServiceCreator
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.api.model.Heartbeat
import com.zalrobex.weplansdk.domain.api.model.OptIn
import com.zalrobex.weplansdk.domain.api.model.RemoteSettingsResponse
import com.zalrobex.weplansdk.domain.api.model.RwdVersionsData
import com.zalrobex.weplansdk.domain.api.model.WifiProviderResponse
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataSerializable
import com.zalrobex.weplansdk.domain.data.app.model.AggregatedAppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AggregatedAppUsageReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.data.marketshare.model.MarketShareDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.location.model.LocationGroupComplete
import com.zalrobex.weplansdk.domain.ping.model.PingInfoSerializable
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshotComplete
import okhttp3.Interceptor

/**
 * The data API over Retrofit, with the account's access token (refreshed once on a 401) and the
 * SDK's client id on every request.
 */
internal class RetrofitSdkDataApiCalls(
    baseUrl: String,
    token: String,
    interceptorsProvider: InterceptorsProvider
) : SdkDataApiCalls {

    private val tokenInterceptor: Interceptor = interceptorsProvider
        .getInterceptor(InterceptorsProvider.Interceptors.Token)
        .addHeader("ClientId", token)
        .get()
    private val loggerInterceptor: Interceptor =
        interceptorsProvider.getInterceptor(InterceptorsProvider.Interceptors.Logger).get()

    private val api = RetrofitServiceCreator<RetrofitSdkDataApi>(ConverterFactory.createApi())
        .intercept(tokenInterceptor)
        .intercept(loggerInterceptor)
        .with(RetrofitSdkDataApi::class.java)
        .with(baseUrl)

    override fun getRemoteSettings(optIn: OptIn): WrapperApi<RemoteSettingsResponse> =
        RetrofitDataWrapperApi(api.getRemoteSettings(optIn))

    override val wifiProviderInfo: WrapperApi<WifiProviderResponse>
        get() = RetrofitDataWrapperApi(api.getWifiProviderInfo())

    override fun sendHeartbeat(heartbeat: Heartbeat): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.sendHeartbeat(heartbeat))

    override fun updateVersions(versions: RwdVersionsData): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.updateVersions(versions))

    override fun sendCellData(cellDataList: List<CellDataSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.sendCellData(cellDataList))

    override fun sendBatteryStatus(batteryStatusList: List<BatteryStatusSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.sendBatteryStatus(batteryStatusList))

    override fun sendAppCellTraffic(appCellTrafficList: List<AggregatedAppCellTrafficReadable<*>>): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.sendAppCellTraffic(appCellTrafficList))

    override fun sendScanWifiSnapshot(scanWifiList: List<ScanWifiSnapshotComplete>): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.sendScanWifiSnapshot(scanWifiList))

    override fun sendCallData(callList: List<CallDataSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.sendCallData(callList))

    override fun sendLocationGroup(locationGroupList: List<LocationGroupComplete>): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.sendLocationGroup(locationGroupList))

    override fun sendPing(pingList: List<PingInfoSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.sendPing(pingList))

    override fun sendAppUsage(appUsageList: List<AggregatedAppUsageReadable<*>>): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.sendAppUsage(appUsageList))

    override fun sendAppThroughput(appThroughputList: List<AppThroughputSerializable>): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.sendAppThroughput(appThroughputList))

    override fun sendMarketShare(marketShare: MarketShareDataSerializable): WrapperApi<EmptyDataResponse> =
        RetrofitDataWrapperApi(api.sendMarketShare(marketShare))
}
