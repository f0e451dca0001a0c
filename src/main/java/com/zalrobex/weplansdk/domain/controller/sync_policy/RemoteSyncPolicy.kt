/*
 * Throttles remote-settings syncs. updateSyncPolicy stores a delay and the current time, and
 * canSync stays false until that stored time plus the delay has passed.
 */
package com.zalrobex.weplansdk.domain.controller.sync_policy

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import kotlin.math.max

class RemoteSyncPolicy(private val preferencesManager: PreferencesManager): SyncPolicy {

    override fun canSync(): Boolean {
        // Holds the last saved send time, which is 0 until updateSyncPolicy has run.
        val now = WeplanDate(preferencesManager.getLongPreference("send_remote_settings", 0))

        val delay =
                preferencesManager.getLongPreference(
                        "delay_remote_settings",
                        86400000L
                )

        // The delay is never below MIN_DELAY_IN_MILLIS. With the default of 86400000 ms, a time
        // saved at T allows syncing again only after T plus 24 hours.
        return now
                .plusMillis(max(MIN_DELAY_IN_MILLIS, delay).toInt())
                .isBeforeNow()
    }

    override fun canSync(sendableDataRepository: SendableRepository): Boolean {
        return canSync()
    }

    fun updateSyncPolicy(delay: Long) {
        preferencesManager.saveLongPreference("delay_remote_settings", delay)
        preferencesManager.saveLongPreference("send_remote_settings", WeplanDateUtils.nowMillis())
    }

    companion object {
        const val MIN_DELAY_IN_MILLIS = -296400L
    }
}
