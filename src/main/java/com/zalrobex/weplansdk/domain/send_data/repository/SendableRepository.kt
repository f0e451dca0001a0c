/*
 * Judges stored data ready to send once its oldest entry is older than the send policy's
 * granularity; for example, a first entry at 08:00 with a 6-hour granularity becomes ready after
 * 14:00.
 */
package com.zalrobex.weplansdk.domain.send_data.repository

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy

interface SendableRepository {
    /**
     * Returns the first entry date
     */
    fun getFirstDate(): WeplanDate
    fun getSendPolicy(): SendPolicy = FixSendPolicy()
    fun isDataAvailableToSend(): Boolean {
        return getFirstDate()
            .plusHours(getSendPolicy().sendGranularityInHours)
            .isBeforeNow()
    }
}
