package com.zalrobex.weplansdk.domain.api.caller

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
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

/**
 * The SDK's data API: each call returns a wrapper that sends nothing until it is started.
 */
interface SdkDataApiCalls {

    fun getRemoteSettings(optIn: OptIn): WrapperApi<RemoteSettingsResponse>

    /**
     * The provider of the network that the device reaches the API from.
     */
    val wifiProviderInfo: WrapperApi<WifiProviderResponse>

    fun sendHeartbeat(heartbeat: Heartbeat): WrapperApi<EmptyDataResponse>

    fun updateVersions(versions: RwdVersionsData): WrapperApi<EmptyDataResponse>

    fun sendCellData(cellDataList: List<CellDataSerializable>): WrapperApi<EmptyDataResponse>

    fun sendBatteryStatus(batteryStatusList: List<BatteryStatusSerializable>): WrapperApi<EmptyDataResponse>

    fun sendAppCellTraffic(appCellTrafficList: List<AggregatedAppCellTrafficReadable<*>>): WrapperApi<EmptyDataResponse>

    fun sendScanWifiSnapshot(scanWifiList: List<ScanWifiSnapshotComplete>): WrapperApi<EmptyDataResponse>

    fun sendCallData(callList: List<CallDataSerializable>): WrapperApi<EmptyDataResponse>

    fun sendLocationGroup(locationGroupList: List<LocationGroupComplete>): WrapperApi<EmptyDataResponse>

    fun sendPing(pingList: List<PingInfoSerializable>): WrapperApi<EmptyDataResponse>

    fun sendAppUsage(appUsageList: List<AggregatedAppUsageReadable<*>>): WrapperApi<EmptyDataResponse>

    fun sendAppThroughput(appThroughputList: List<AppThroughputSerializable>): WrapperApi<EmptyDataResponse>

    fun sendMarketShare(marketShare: MarketShareDataSerializable): WrapperApi<EmptyDataResponse>
}
