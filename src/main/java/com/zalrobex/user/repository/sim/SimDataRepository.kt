/*
 * Joins the SIM subscriptions the phone reports with those the SDK data source holds, mapping each
 * phone subscription to its SDK counterpart. Every property reads the phone data source again, so
 * results follow current state. Matching goes by subscriber id, or by mnc when that id is empty.
 * When nothing matches, a fallback is built from the phone data and the current account extra
 * data. create passes a subscription to the SDK source, first filling gaps from the phone list
 * when its ICC id is empty.
 */
package com.zalrobex.user.repository.sim

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription
import com.zalrobex.user.domain.sim.model.SimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.user.repository.sim.datasource.PhoneSimSubscriptionDataSource
import com.zalrobex.user.repository.sim.datasource.SdkSimSubscriptionDataSource
import com.zalrobex.utils.date.WeplanDate

class SimDataRepository(private val phoneSimDataSource: PhoneSimSubscriptionDataSource,
                        private val sdkSimDataSource: SdkSimSubscriptionDataSource,
                        private val getCurrentExtraData: () -> AccountExtraDataReadable
) : SimRepository {

    override val defaultPhoneSubscription: PhoneSimSubscription get() = phoneSimDataSource.getDefaultPhoneSubscription()

    override val phoneSimSubscriptionList: List<PhoneSimSubscription> get() = phoneSimDataSource.simSubscriptionList

    override val sdkSimSubscriptionList: List<SdkSimSubscription> get() = sdkSimDataSource.simSubscriptionList

    /**
     * An unknown id gives the default SDK subscription rather than null; for example, id 3 with
     * phone ids 1 and 2 falls through to the default.
     */
    override fun getSdkSimSubscription(subscriptionId: Int): SdkSimSubscription {
        return phoneSimSubscriptionList
            .find { it.subscriptionId == subscriptionId }?.let { toSdkSimSubscription(it) }
            ?: defaultSdkSimSubscription
    }

    /**
     * This is recomputed on every read: the phone default is fetched and then mapped through
     * toSdkSimSubscription.
     */
    override val defaultSdkSimSubscription: SdkSimSubscription get() =
        toSdkSimSubscription(phoneSimDataSource.getDefaultPhoneSubscription())

    override val voiceSdkSimSubscription: SdkSimSubscription get() =
        toSdkSimSubscription(phoneSimDataSource.voiceSimSubscription)

    override val dataSdkSimSubscription: SdkSimSubscription get() =
        toSdkSimSubscription(phoneSimDataSource.dataSimSubscription)

    override fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable) {
        // Without an ICC id, take the missing data from the matching phone subscription
        val simSubscription: PhoneSimSubscription =
            if (phoneSimSubscription.iccId.isNotEmpty()) phoneSimSubscription
            else MatchedPhoneSimSubscription(phoneSimSubscriptionList, phoneSimSubscription)
        // The stored entry gets the matched fields, or empty strings for them when no phone
        // subscription has the same subscriber id.
        sdkSimDataSource.create(simSubscription, accountExtraData)
    }

    private fun toSdkSimSubscription(subscription: PhoneSimSubscription): SdkSimSubscription {

        val subscriberId = subscription.subscriberId

        // An empty subscriber id cannot identify an entry, so the match falls back to mnc; with
        // two stored SIMs of one operator, the first in list order wins.
        val sdkSim = if (subscriberId.isNotEmpty()) {
            sdkSimSubscriptionList.find {
                it.subscriberId == subscriberId
            }
        } else {
            sdkSimSubscriptionList.find {
                it.mnc == subscription.mnc
            }
        }

        sdkSim?.let {
            return it
        }

        // getCurrentExtraData is called only here, so the fallback carries the account extra data
        // current at this moment.
        return FallbackSdkSimSubscription(subscription, getCurrentExtraData())
    }

    //region Fallback Sim
    private class FallbackSdkSimSubscription(private val phoneSimSubscription: PhoneSimSubscription,
                                             private val accountExtraData: AccountExtraDataReadable) :
        AccountExtraDataReadable by accountExtraData,
        SdkSimSubscription,
        SimSubscription by phoneSimSubscription {

        /**
         * The explicit overrides fix which delegate answers each field: identity and carrier
         * fields come from the phone subscription, and creationDate comes from the account extra
         * data.
         */
        override val subscriberId: String get() = phoneSimSubscription.subscriberId

        override val mcc: Int get() = phoneSimSubscription.mcc

        override val mnc: Int get() = phoneSimSubscription.mnc

        override val iccId: String get() = phoneSimSubscription.iccId

        override val carrierName: String get() = phoneSimSubscription.carrierName

        override val displayName: String get() = phoneSimSubscription.displayName

        override val countryIso: String get() = phoneSimSubscription.countryIso

        override val creationDate: WeplanDate get() = accountExtraData.creationDate

    }

    /**
     * Identity fields pass through unchanged. ICC id, carrier name and display name are resolved
     * once, at construction, from the first list entry with the same subscriber id.
     */
    private class MatchedPhoneSimSubscription(rawPhoneSubscriptionList: List<PhoneSimSubscription>,
                                              private val phoneSimSubscription: PhoneSimSubscription
    ) : PhoneSimSubscription {

        private val matchedSubscription: PhoneSimSubscription? =
            rawPhoneSubscriptionList.find { it.subscriberId == phoneSimSubscription.subscriberId }

        /**
         * Each of these falls back to an empty string when no entry matched, so the getters never
         * return null.
         */
        private val matchedIccId: String = matchedSubscription?.iccId ?: ""

        private val matchedCarrierName: String = matchedSubscription?.carrierName ?: ""

        private val matchedDisplayName: String = matchedSubscription?.displayName ?: ""

        override val slotIndex: Int get() = phoneSimSubscription.slotIndex

        override val subscriberId: String get() = phoneSimSubscription.subscriberId

        override val mcc: Int get() = phoneSimSubscription.mcc

        override val mnc: Int get() = phoneSimSubscription.mnc

        override val countryIso: String get() = phoneSimSubscription.countryIso

        override val iccId: String get() = matchedIccId

        override val subscriptionId: Int get() = phoneSimSubscription.subscriptionId

        override val carrierName: String get() = matchedCarrierName

        override val displayName: String get() = matchedDisplayName

    }
    //endregion
}
