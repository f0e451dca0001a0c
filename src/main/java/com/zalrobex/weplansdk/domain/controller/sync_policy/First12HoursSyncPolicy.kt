/*
 * Allows syncing only while the account is less than 12 hours old and data is pending.
 */
package com.zalrobex.weplansdk.domain.controller.sync_policy

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository

class First12HoursSyncPolicy(private val extraData: () -> AccountExtraDataReadable?) : SyncPolicy {

    override fun canSync(sendableDataRepository: SendableRepository): Boolean {
        return isWithinFirst12Hours() && sendableDataRepository.isDataAvailableToSend()
    }


    /**
     * If the extra data or its creation date is missing, the account counts as outside the window
     * and the result is false.
     */
    private fun isWithinFirst12Hours() =
        extraData()
            ?.creationDate
            ?.plusHours(12)
            ?.isAfterNow()
            ?: false
}
