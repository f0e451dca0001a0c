package com.zalrobex.weplansdk.domain.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationSettings
import com.zalrobex.weplansdk.domain.location.model.LocationGroupSettings
import com.zalrobex.weplansdk.domain.ping.repository.PingAcquisitionRepository
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSettings

/**
 * The SDK's remote settings: how often to ask again, the opt-in and each optional section (absent
 * sections stay null and keep their stored settings).
 */
class RemoteSettingsResponse {

    @Expose @SerializedName("sdk") private var sdkSettings: SdkSettings? = null

    fun getSdkSettings(): SdkSettings? = sdkSettings

    class SdkSettings {
        @Expose @SerializedName("delay") private var delayInMillis: Long = 86400000L
        @Expose @SerializedName("optIn") private var optIn: OptInResponse = OptInResponse()
        @Expose @SerializedName("location") private var location: LocationResponse? = null
        @Expose @SerializedName("wifi") private var wifi: WifiResponse? = null
        @Expose @SerializedName("throughput") private var throughput: Throughput? = null
        @Expose @SerializedName("ping") private var ping: PingResponse? = null
        @Expose @SerializedName("scanWifi") private var scanWifi: ScanWifiResponse? = null
        @Expose @SerializedName("locationGroup") private var locationGroup: LocationGroupSettingsResponse? = null

        fun getDelayInMillis(): Long = delayInMillis
        fun getOptIn(): OptInResponse = optIn
        fun getLocation(): LocationResponse? = location
        fun getWifi(): WifiResponse? = wifi
        fun getThroughput(): Throughput? = throughput
        fun getPing(): PingResponse? = ping
        fun getScanWifi(): ScanWifiResponse? = scanWifi
        fun getLocationGroup(): LocationGroupSettingsResponse? = locationGroup

        class OptInResponse {
            @Expose @SerializedName("optIn") private var optIn: Boolean = false
            @Expose @SerializedName("sampleTime") private var sampleTimeInMillis: Long = 3600000L

            fun getOptIn(): Boolean = optIn
            fun getSampleTimeInMillis(): Long = sampleTimeInMillis
        }

        class LocationResponse {
            @Expose @SerializedName("coverage") private var coverage: LocationSettingsResponse = LocationSettingsResponse()
            @Expose @SerializedName("noCoverage") private var noCoverage: LocationSettingsResponse = LocationSettingsResponse()

            fun getCoverage(): LocationSettingsResponse = coverage
            fun getNoCoverage(): LocationSettingsResponse = noCoverage
        }

        class LocationSettingsResponse : LocationSettings {
            @Expose @SerializedName("expirationDuration") override var expirationDurationInMillis: Long = 0
            @Expose @SerializedName("maxWaitTime") override var maxWaitTime: Long = 0
            @Expose @SerializedName("interval") override var intervalInMillis: Long = 0
            @Expose @SerializedName("minInterval") override var minIntervalInMillis: Long = 0
            @Expose @SerializedName("priority") private var priorityValue: Int = LocationSettings.LocationPriority.BalancedPowerAccuracy.value
            @Expose @SerializedName("maxEvents") override var maxEvents: Int = Int.MAX_VALUE
            @Expose @SerializedName("sdkInterval") override var sdkIntervalInMillis: Long = 0

            override val priority: LocationSettings.LocationPriority
                get() = LocationSettings.LocationPriority.get(priorityValue)
        }

        class WifiResponse {
            @Expose @SerializedName("providerCache") private var providerCacheInMillis: Long = 86400000L
            @Expose @SerializedName("providerUnknownCache") private var providerUnknownCacheInMillis: Long = 43200000L

            fun getWifiProviderCacheInMillis(): Long = providerCacheInMillis
            fun getWifiProviderUnknownCache(): Long = providerUnknownCacheInMillis
        }

        class Throughput {
            @Expose @SerializedName("apps") private var apps: List<String> = emptyList()

            fun getApps(): List<String> = apps
        }

        class PingResponse : PingAcquisitionRepository.Settings {
            @Expose @SerializedName("urls") override var urlList: List<String> = emptyList()
            @Expose @SerializedName("count") override var count: Int = 0
            @Expose @SerializedName("interval") override var intervalInSeconds: Double = 0.0
            @Expose @SerializedName("banTime") override var banTimeInMinutes: Int = 0
        }

        class ScanWifiResponse : ScanWifiSettings {
            @Expose @SerializedName("limit") override var limit: Int = ScanWifiSettings.default.limit
            @Expose @SerializedName("banTime") override var banTimeInMillis: Long = ScanWifiSettings.default.banTimeInMillis
            @Expose @SerializedName("minRssi") override var minRssi: Int = ScanWifiSettings.default.minRssi
        }

        class LocationGroupSettingsResponse : LocationGroupSettings {
            @Expose @SerializedName("groupDistanceLimit") override var groupDistanceLimit: Int = LocationGroupSettings.default.groupDistanceLimit
            @Expose @SerializedName("maxAccuracy") override var maxAccuracy: Int = LocationGroupSettings.default.maxAccuracy
            @Expose @SerializedName("minWifiRssi") override var minWifiRssi: Int = LocationGroupSettings.default.minWifiRssi
            @Expose @SerializedName("wifiLimit") override var wifiLimit: Int = LocationGroupSettings.default.wifiLimit
        }
    }
}
