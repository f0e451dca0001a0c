/*
 * Detects whether the SIM subscriptions have changed since they were last stored. It keeps the
 * subscriber ID and slot of the default, voice and data subscriptions in preferences. update
 * writes these values, and isSyncWithApi reads them back through SubscriptionCache. It compares
 * them with a status built freshly from the SIM repository.
 */
package com.zalrobex.weplansdk.domain.sim

import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class SimRecordChecker(private val simRepository: SimRepository,
                       private val preferencesManager: PreferencesManager) {

    companion object {
        /**
         * These key names are the stored preference names; renaming one leaves values saved under
         * the old name unread.
         */
        private const val KEY_DEFAULT_SUBSCRIPTION_SUBSCRIBER_ID = "DefaultSubscriptionSubscriberId"
        private const val KEY_DEFAULT_SUBSCRIPTION_SLOT = "DefaultSubscriptionSlot"

        private const val KEY_VOICE_SUBSCRIPTION_SUBSCRIBER_ID = "VoiceSubscriptionSubscriberId"
        private const val KEY_VOICE_SUBSCRIPTION_SLOT = "VoiceSubscriptionSlot"

        private const val KEY_DATA_SUBSCRIPTION_SUBSCRIBER_ID = "DataSubscriptionSubscriberId"
        private const val KEY_DATA_SUBSCRIPTION_SLOT = "DataSubscriptionSlot"
    }

    fun isSyncWithApi(): Boolean {
        val subscriptionStatus = fetchSubscriptionStatus()
        val savedSubscriptionStatus = createSubscriptionCache(preferencesManager)

        // True only when all six values match; for example, if the data subscription moves from
        // slot 0 to slot 1, the stored data slot still reads 0 and the result is false until
        // update stores the new status.
        return subscriptionStatus.defaultSubscription.subscriberId == savedSubscriptionStatus.getDefaultSubscriberId()
        && subscriptionStatus.voiceSubscription.subscriberId == savedSubscriptionStatus.getVoiceSubscriberId()
        && subscriptionStatus.dataSubscription.subscriberId == savedSubscriptionStatus.getDataSubscriberId()
        && subscriptionStatus.defaultSubscription.slot == savedSubscriptionStatus.getDefaultSlot()
        && subscriptionStatus.voiceSubscription.slot == savedSubscriptionStatus.getVoiceSlot()
        && subscriptionStatus.dataSubscription.slot == savedSubscriptionStatus.getDataSlot()
    }

    /**
     * With no argument it stores the current repository status; passing a status stores that one
     * instead, so a later check compares against it.
     */
    fun update(simSubscriptionStatus: SimSubscriptionStatus = fetchSubscriptionStatus()) {
        preferencesManager.saveStringPreference(KEY_DEFAULT_SUBSCRIPTION_SUBSCRIBER_ID, simSubscriptionStatus.defaultSubscription.subscriberId)
        preferencesManager.saveStringPreference(KEY_VOICE_SUBSCRIPTION_SUBSCRIBER_ID, simSubscriptionStatus.voiceSubscription.subscriberId)
        preferencesManager.saveStringPreference(KEY_DATA_SUBSCRIPTION_SUBSCRIBER_ID, simSubscriptionStatus.dataSubscription.subscriberId)
        preferencesManager.saveIntPreference(KEY_DEFAULT_SUBSCRIPTION_SLOT, simSubscriptionStatus.defaultSubscription.slot)
        preferencesManager.saveIntPreference(KEY_VOICE_SUBSCRIPTION_SLOT, simSubscriptionStatus.voiceSubscription.slot)
        preferencesManager.saveIntPreference(KEY_DATA_SUBSCRIPTION_SLOT, simSubscriptionStatus.dataSubscription.slot)
    }

    /**
     * Builds a new status object on every call, so each check and each defaulted update reads the
     * repository again.
     */
    private fun fetchSubscriptionStatus(): SimSubscriptionStatus {
        return SimSubscriptionStatus(0, true, simRepository)
    }

    private fun createSubscriptionCache(manager: PreferencesManager): SubscriptionCache {
        return SubscriptionCache(manager)
    }

    /**
     * Holds no copies: each getter reads its preference when called, using the same keys that
     * update writes.
     */
    private class SubscriptionCache(private val preferencesManager: PreferencesManager) {
        fun getDefaultSubscriberId(): String {
            return preferencesManager.getStringPreference(KEY_DEFAULT_SUBSCRIPTION_SUBSCRIBER_ID)
        }

        fun getVoiceSubscriberId(): String {
            return preferencesManager.getStringPreference(KEY_VOICE_SUBSCRIPTION_SUBSCRIBER_ID)
        }

        fun getDataSubscriberId(): String {
            return preferencesManager.getStringPreference(KEY_DATA_SUBSCRIPTION_SUBSCRIBER_ID)
        }

        fun getDefaultSlot(): Int {
            // A slot that was never saved reads as 0.
            return preferencesManager.getIntPreference(KEY_DEFAULT_SUBSCRIPTION_SLOT, 0)
        }

        fun getVoiceSlot(): Int {
            return preferencesManager.getIntPreference(KEY_VOICE_SUBSCRIPTION_SLOT, 0)
        }

        fun getDataSlot(): Int {
            return preferencesManager.getIntPreference(KEY_DATA_SUBSCRIPTION_SLOT, 0)
        }
    }
}
