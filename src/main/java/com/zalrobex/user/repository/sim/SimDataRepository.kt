package com.zalrobex.user.repository.sim

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription
import com.zalrobex.user.domain.sim.model.SimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.user.repository.sim.datasource.PhoneSimSubscriptionDataSource
import com.zalrobex.user.repository.sim.datasource.SdkSimSubscriptionDataSource
import com.zalrobex.utils.date.WeplanDate

/**
 * Phone subscriptions come from the device source and stored SDK subscriptions from the SDK
 * source. getCurrentExtraData is invoked only when no stored subscription matches.
 */
class SimDataRepository(private val phoneSimDataSource: PhoneSimSubscriptionDataSource,
                        private val sdkSimDataSource: SdkSimSubscriptionDataSource,
                        private val getCurrentExtraData: () -> AccountExtraDataReadable
) : SimRepository {

    override fun getDefaultPhoneSubscription(): PhoneSimSubscription = phoneSimDataSource.getDefaultPhoneSubscription()

    override fun getPhoneSimSubscriptionList(): List<PhoneSimSubscription> = phoneSimDataSource.getSimSubscriptionList()

    override fun getSdkSimSubscriptionList(): List<SdkSimSubscription> = sdkSimDataSource.getSimSubscriptionList()

    /**
     * This never returns null. An id missing from the phone list falls back to the default SDK
     * subscription.
     */
    override fun getSdkSimSubscription(subscriptionId: Int): SdkSimSubscription {
        return getPhoneSimSubscriptionList()
            .find { it.getSubscriptionId() == subscriptionId }?.let { toSdkSimSubscription(it) }
            ?: getDefaultSdkSimSubscription()
    }

    override fun getDefaultSdkSimSubscription(): SdkSimSubscription =
        toSdkSimSubscription(phoneSimDataSource.getDefaultPhoneSubscription())

    override fun getVoiceSdkSimSubscription(): SdkSimSubscription =
        toSdkSimSubscription(phoneSimDataSource.getVoiceSimSubscription())

    override fun getDataSdkSimSubscription(): SdkSimSubscription =
        toSdkSimSubscription(phoneSimDataSource.getDataSimSubscription())

    override fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable) {
        // Without an ICC id, take the missing data from the matching phone subscription
        val simSubscription: PhoneSimSubscription =
            if (phoneSimSubscription.getIccId().isNotEmpty()) phoneSimSubscription
            else MatchedPhoneSimSubscription(getPhoneSimSubscriptionList(), phoneSimSubscription)
        sdkSimDataSource.create(simSubscription, accountExtraData)
    }

    private fun toSdkSimSubscription(subscription: PhoneSimSubscription): SdkSimSubscription {

        val subscriberId = subscription.getSubscriberId()

        // A non-empty subscriber id is matched exactly. Without one, only the MNC is compared, not
        // the MCC, so the first stored entry in list order with that MNC wins.
        val sdkSim = if (subscriberId.isNotEmpty()) {
            // Each lookup re-reads the stored list from the SDK source.
            getSdkSimSubscriptionList().find {
                it.getSubscriberId() == subscriberId
            }
        } else {
            getSdkSimSubscriptionList().find {
                it.getMnc() == subscription.getMnc()
            }
        }

        sdkSim?.let {
            return it
        }

        // Nothing matched, so a wrapper is built from the phone subscription and the current
        // account data. It is not persisted here.
        return FallbackSdkSimSubscription(subscription, getCurrentExtraData())
    }

    //region Fallback Sim
    private class FallbackSdkSimSubscription(private val phoneSimSubscription: PhoneSimSubscription,
                                             private val accountExtraData: AccountExtraDataReadable) :
        AccountExtraDataReadable by accountExtraData,
        SdkSimSubscription,
        SimSubscription by phoneSimSubscription {

        /**
         * SIM fields forward to the phone subscription, and the creation date comes from the
         * account extra data.
         */
        override fun getSubscriberId(): String = phoneSimSubscription.getSubscriberId()

        override fun getMcc(): Int = phoneSimSubscription.getMcc()

        override fun getMnc(): Int = phoneSimSubscription.getMnc()

        override fun getIccId(): String = phoneSimSubscription.getIccId()

        override fun getCarrierName(): String = phoneSimSubscription.getCarrierName()

        override fun getDisplayName(): String = phoneSimSubscription.getDisplayName()

        override fun getCountryIso(): String = phoneSimSubscription.getCountryIso()

        override fun getCreationDate(): WeplanDate = accountExtraData.getCreationDate()

    }

    /**
     * ICC id, carrier name and display name come from the first listed subscription with the same
     * subscriber id. They are captured once at construction and are empty strings when nothing
     * matches. An empty subscriber id matches the first entry whose id is also empty. All other
     * fields come from the given subscription.
     */
    private class MatchedPhoneSimSubscription(rawPhoneSubscriptionList: List<PhoneSimSubscription>,
                                              private val phoneSimSubscription: PhoneSimSubscription
    ) : PhoneSimSubscription {

        private val matchedSubscription: PhoneSimSubscription? =
            rawPhoneSubscriptionList.find { it.getSubscriberId() == phoneSimSubscription.getSubscriberId() }

        private val matchedIccId: String = matchedSubscription?.getIccId() ?: ""

        private val matchedCarrierName: String = matchedSubscription?.getCarrierName() ?: ""

        private val matchedDisplayName: String = matchedSubscription?.getDisplayName() ?: ""

        override fun getSlotIndex(): Int = phoneSimSubscription.getSlotIndex()

        override fun getSubscriberId(): String = phoneSimSubscription.getSubscriberId()

        override fun getMcc(): Int = phoneSimSubscription.getMcc()

        override fun getMnc(): Int = phoneSimSubscription.getMnc()

        override fun getCountryIso(): String = phoneSimSubscription.getCountryIso()

        override fun getIccId(): String = matchedIccId

        override fun getSubscriptionId(): Int = phoneSimSubscription.getSubscriptionId()

        override fun getCarrierName(): String = matchedCarrierName

        override fun getDisplayName(): String = matchedDisplayName

    }
    //endregion
}
