/*
 * Decides when a component may sync. The no-argument canSync passes a stub repository that always
 * reports pending data and a first date of now, so only each policy's own conditions decide.
 */
package com.zalrobex.weplansdk.domain.controller.sync_policy

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository

interface SyncPolicy {

    fun canSync(): Boolean {
    return canSync(object : SendableRepository {
        override fun getFirstDate(): WeplanDate = WeplanDateUtils.now()
        override fun isDataAvailableToSend(): Boolean = true
    })
}

    fun canSync(sendableDataRepository: SendableRepository): Boolean
}
