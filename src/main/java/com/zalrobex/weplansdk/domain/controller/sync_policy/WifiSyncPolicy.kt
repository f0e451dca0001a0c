/*
 * Allows syncing when data is pending and either Wi-Fi is connected or the oldest pending data has
 * waited long enough.
 */
package com.zalrobex.weplansdk.domain.controller.sync_policy

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository

class WifiSyncPolicy(
    private val dataConnectionIdentifier: DataConnectionIdentifier,
    private val extraData: () -> AccountExtraDataReadable?
) : SyncPolicy {

    override fun canSync(sendableDataRepository: SendableRepository): Boolean {
        return sendableDataRepository.isDataAvailableToSend() && (isWifiConnected() || isSyncTimeReached(sendableDataRepository))
    }

    private fun isWifiConnected(): Boolean {
        val wifiStatus = dataConnectionIdentifier.getCurrentConnection()
        return wifiStatus.isWifi
    }

    private fun isSyncTimeReached(repository: SendableRepository): Boolean {
        // Example: on mobile data, with an account older than a day and the oldest item saved at
        // hour H, syncing opens after H plus 24. With the stub from the no-argument canSync, the
        // first date is now, so this is false and only Wi-Fi decides.
        return repository.getFirstDate().plusHours(getDelayHours()).isBeforeNow()
    }

    private fun getDelayHours(): Int {
        return when (isAccountNew()) {
            true -> {
                6
            }
            else -> 24
        }
    }

    /**
     * An account created less than a day ago shortens the wait to 6 hours. Null extra data counts
     * as not new.
     */
    private fun isAccountNew(): Boolean {
        return extraData()
            ?.creationDate
            ?.plusDays(1)
            ?.isAfterNow() ?: false
    }

    companion object
}
