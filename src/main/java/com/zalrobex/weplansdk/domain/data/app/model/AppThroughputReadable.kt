package com.zalrobex.weplansdk.domain.data.app.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable

interface AppThroughputReadable {

    /**
     * [android.permission.PACKAGE_USAGE_STATS]
     */
    fun hasUsageStatsPermission(): Boolean

    /**
     * date in [WeplanDate]
     */
    val date: WeplanDate

    /**
     * bytes received from server
     */
    val bytesIn: Long

    /**
     * bytes sent to server
     */
    val bytesOut: Long

    /**
     * Duration in millis
     */
    val durationInMillis: Long

    /**
     * Current sim detail
     */
    val cellData: CellDataReadable?

    /**
     * Connection type (Mobile or WiFi)
     */
    val connection: Connection

    /**
     * Internal type of network
     */
    val network: Network

    /**
     * IP Range Id
     */
    val idIpRange: Int

    /**
     * IP Range Provider defining the IP Range
     */
    val providerIpRange: String

    /**
     * App package name (from [android.content.pm.PackageInfo.packageName])
     */
    val appPackage: String

    /**
     * App name defined in [android.content.pm.ApplicationInfo.name]
     */
    val appName: String


    /**
     * Defines if the event measured was a download event
     *
     * Comparing [bytesIn] and [bytesOut]
     * If [bytesIn] >= [bytesOut] then download event
     * Otherwise upload event
     */
    fun isDownloadEvent() = bytesIn >= bytesOut
    /**
     * @see isDownloadEvent
     */
    fun isUploadEvent() = !isDownloadEvent()

    /**
     * To prevent division by zero in [getThroughputIn] and [getThroughputOut]
     * round 1 second interval
     */
    private fun getSafeDurationInMillis(): Long {
        // Durations up to one second count as exactly one second, so toMbps never divides by zero.
        return if (durationInMillis <= 1000) {
            1000
        } else {
            durationInMillis
        }
    }

    private fun toMbps(bytes: Long): Double {
        return 8.0 * bytes / 1024 / 1024 / (getSafeDurationInMillis() / 1000.0)
    }

    /**
     * Throughput Mbps received from server
     */
    fun getThroughputIn(): Double {
        return toMbps(bytesIn)
    }

    /**
     * Throughput Mbps sent to server
     */
    fun getThroughputOut(): Double {
        return toMbps(bytesOut)
    }
}
