/*
 * Read-only view of one data session's start, length and per-app throughput events.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputReadable

interface DataSessionReadable {

    /**
     * Total is in plus out; with the defaults below it is 0 unless an implementation overrides
     * either side.
     */
    fun getMobileBytes(packageName: String): Long {
        return getMobileBytesIn(packageName) + getMobileBytesOut(packageName)
    }
    fun getMobileBytesIn(packageName: String): Long {
        return 0
    }
    fun getMobileBytesOut(packageName: String): Long {
        return 0
    }

    val startDate: WeplanDate
    val durationInMillis: Long
    val downloadThroughputEvents: List<AppThroughputReadable>
    val uploadThroughputEvents: List<AppThroughputReadable>

    
}
