/*
 * Models a grouped set of location readings over a time span, with event count, distance bounds
 * and Wi-Fi scans.
 */
package com.zalrobex.weplansdk.domain.location.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData

interface LocationGroup {
    val limitInMeters: Int

    val dateStart: WeplanDate
    val dateSample: WeplanDate
    val dateEnd: WeplanDate
    /**
     * Computed as end millis minus start millis, and clamped to 0 if the end comes before the
     * start.
     */
    val durationInMillis: Long
        get() = Math.max(0L, dateEnd.millis - dateStart.millis)
    val location: LocationReadable
    val eventCount: Int

    val maxDistance: Float
    val minDistance: Float

    val scanWifiList: List<ScanWifiData>
}
