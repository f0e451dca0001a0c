package com.zalrobex.weplansdk.repository.api

import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.weplansdk.domain.api.model.Heartbeat
import com.zalrobex.weplansdk.domain.api.model.OptIn
import com.zalrobex.weplansdk.domain.api.model.RemoteSettingsResponse
import com.zalrobex.weplansdk.domain.api.model.RwdVersionsData
import com.zalrobex.weplansdk.domain.api.model.WifiProviderResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The SDK's data endpoints, relative to the API's base URL. Lists go as plain JSON arrays, each
 * item written by the serializer of its kind.
 */
internal interface RetrofitSdkDataApi {

    @POST("settings/sdk")
    fun getRemoteSettings(@Body optIn: OptIn): Call<RemoteSettingsResponse>

    @GET("wifi_provider")
    fun getWifiProviderInfo(): Call<WifiProviderResponse>

    @POST("heartbeat")
    fun sendHeartbeat(@Body heartbeat: Heartbeat): Call<EmptyDataResponse>

    @POST("relation_weplan_device_identity/versions")
    fun updateVersions(@Body versions: RwdVersionsData): Call<EmptyDataResponse>

    @POST("cell_data")
    fun sendCellData(@Body cellData: Any): Call<EmptyDataResponse>

    @POST("battery_status")
    fun sendBatteryStatus(@Body batteryStatus: Any): Call<EmptyDataResponse>

    @POST("app_cell_traffic")
    fun sendAppCellTraffic(@Body appCellTraffic: Any): Call<EmptyDataResponse>

    @POST("scan_wifi")
    fun sendScanWifiSnapshot(@Body scanWifi: Any): Call<EmptyDataResponse>

    @POST("call")
    fun sendCallData(@Body calls: Any): Call<EmptyDataResponse>

    @POST("wifi_group")
    fun sendLocationGroup(@Body locationGroup: Any): Call<EmptyDataResponse>

    @POST("ping")
    fun sendPing(@Body ping: Any): Call<EmptyDataResponse>

    @POST("app_usage")
    fun sendAppUsage(@Body appUsage: Any): Call<EmptyDataResponse>

    @POST("app_throughput")
    fun sendAppThroughput(@Body appThroughput: Any): Call<EmptyDataResponse>

    @POST("market_share")
    fun sendMarketShare(@Body marketShare: Any): Call<EmptyDataResponse>
}
