/*
 * Picks the extra data for a subscription: the account's default data, or the voice or data SIM
 * subscription. The ids come from that choice through a wrapper. Its opt-in flag always comes from
 * the account's default data, so SIM subscriptions inherit the account-level opt-in.
 */
package com.zalrobex.user.domain.auth.usecase

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.sim.repository.SimRepository

class GetAccountExtraData<ACCOUNT, EXTRA_DATA>(
    private val sdkAccountRepository: SdkAccountRepository<ACCOUNT, EXTRA_DATA>,
    private val simRepository: SimRepository
) {

    enum class Subscription {
        Default,
        Voice,
        Data
    }

    fun getAccountExtraData(
        subscription: Subscription = Subscription.Default
    ): AccountExtraDataReadable {

        // Fetched for every subscription kind because the returned opt-in flag always comes from
        // it.
        val defaultExtraData = sdkAccountRepository.getCurrentExtraData()

        val subscriptionExtraData: AccountExtraDataReadable = when (subscription) {
            Subscription.Default -> defaultExtraData
            Subscription.Voice -> simRepository.voiceSdkSimSubscription
            Subscription.Data -> simRepository.dataSdkSimSubscription
        }

        return OptInAccountExtraData(subscriptionExtraData, defaultExtraData.isOptIn)
    }

    /**
     * Reads the three ids from the wrapped object on each access. creationDate is not overridden,
     * so it falls back to the interface default of the current time.
     */
    private class OptInAccountExtraData(
        private val accountExtraData: AccountExtraDataReadable,
        override val isOptIn: Boolean
    ) : AccountExtraDataReadable {
        override val weplanAccountId: Int
            get() = accountExtraData.weplanAccountId
        override val relationWeplanDeviceId: Int
            get() = accountExtraData.relationWeplanDeviceId
        override val relationLinePlanId: Int
            get() = accountExtraData.relationLinePlanId
    }
}
