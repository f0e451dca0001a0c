/*
 * Immutable DataSessionReadable built from a SessionThroughputBuilder, copying its start date,
 * duration and per-app in and out throughput lists at construction.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.DataSessionAcquisitionController.AppThroughputData
import com.zalrobex.weplansdk.domain.data.acquisition.DataSessionAcquisitionController.SessionThroughputBuilder

class SessionThroughput(builder: SessionThroughputBuilder): DataSessionReadable {

    override val startDate: WeplanDate = builder.startDate

    override val durationInMillis: Long = builder.sessionDurationInMillis

    override val downloadThroughputEvents: List<AppThroughputData> = builder.appThroughputInList

    override val uploadThroughputEvents: List<AppThroughputData> = builder.appThroughputOutList

    /**
     * Takes bytesInSession from the first download entry whose appPackage matches; later
     * duplicates are ignored and an absent package gives 0.
     */
    override fun getMobileBytesIn(packageName: String): Long {
        return downloadThroughputEvents.find { it.appPackage == packageName }?.bytesInSession ?: 0
    }

    /**
     * Same lookup on the upload list using bytesOutSession, so the inherited getMobileBytes adds
     * both, e.g. 300 in plus 50 out gives 350.
     */
    override fun getMobileBytesOut(packageName: String): Long {
        return uploadThroughputEvents.find { it.appPackage == packageName }?.bytesOutSession ?: 0
    }
}
