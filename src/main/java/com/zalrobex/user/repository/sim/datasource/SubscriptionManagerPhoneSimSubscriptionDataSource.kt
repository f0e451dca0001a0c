/*
 * Builds phone SIM subscriptions from Android telephony services. When phone-state permission or
 * subscription info is missing, it falls back to one network-based subscription. Nothing is cached
 * except the lazily fetched SubscriptionManager, so the list is rebuilt on every read. The voice
 * and data getters each rebuild that list and pick the entry whose subscriber id matches the
 * default voice or data subscriber id. On Nougat and newer those ids are resolved through a
 * reflective per-subscription TelephonyManager call.
 */
package com.zalrobex.user.repository.sim.datasource

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.extension.getSafeSubscriberId
import com.zalrobex.user.extension.isPermissionAvailable
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.logger.Logger

/**
 * Required because activeSubscriptionInfoList and SubscriptionInfo are only available from API 22.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP_MR1)
internal class SubscriptionManagerPhoneSimSubscriptionDataSource(
    private val context: Context,
    private val getNetworkInfo: () -> NetworkInfoReadable,
) : PhoneSimSubscriptionDataSource {

    /**
     * Nullable, so a missing telephony service makes subscriberIdProvider return an empty string
     * instead of failing.
     */
    private val telephonyManager: TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    private val subscriberIdProvider: () -> String = {
        telephonyManager?.getSafeSubscriberId(context) ?: ""
    }

    /**
     * Without READ_PHONE_STATE, or when the manager returns a null list, the result is just the
     * fallback entry. An empty non-null list stays empty, so the voice and data lookups then
     * return a new fallback.
     */
    override val simSubscriptionList: List<PhoneSimSubscription>
        get() = when {
            context.isPermissionAvailable().ofReadPhoneState().not() -> listOf(
                getDefaultPhoneSubscription()
            )
            else -> {
                getSubscriptionManager().activeSubscriptionInfoList?.map {
                    SubscriptionInfoSimSubscription(context, it)
                } ?: listOf(getDefaultPhoneSubscription())
            }
        }

    /**
     * Overrides the interface default, which returns voiceSimSubscription. That getter reads
     * simSubscriptionList, which calls this method when permission is missing, so keeping the
     * default would recurse endlessly.
     */
    override fun getDefaultPhoneSubscription() : PhoneSimSubscription  {
        return DefaultPhoneSimSubscription(getNetworkInfo(), subscriberIdProvider)
    }

    private val subscriptionManagerLazy = lazy {
        context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
    }

    /**
     * Each read rebuilds the list and resolves every entry's subscriberId. A miss yields a new
     * fallback rather than the first entry. Example: with active ids A and B and default data id
     * B, the second wrapper is returned.
     */
    override val dataSimSubscription: PhoneSimSubscription
        get() {
            val dataSubscriberId = getDataSubscriberId()
            return simSubscriptionList.find {
                it.subscriberId == dataSubscriberId
            } ?: DefaultPhoneSimSubscription(getNetworkInfo(), subscriberIdProvider)
        }

    override val voiceSimSubscription: PhoneSimSubscription
        get() {
            val voiceSubscriberId = getVoiceSubscriberId()
            return simSubscriptionList.find {
                it.subscriberId == voiceSubscriberId
            } ?: DefaultPhoneSimSubscription(getNetworkInfo(), subscriberIdProvider)
        }

    /**
     * Before Nougat there are no default voice or data subscription ids, so the single provider
     * value is used for both, and voice and data resolve to the same entry.
     */
    private fun getVoiceSubscriberId(): String {
        if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
            val voiceSubId = SubscriptionManager.getDefaultVoiceSubscriptionId()
            return getSubscriberIdForSubscription(context, voiceSubId)
        }

        return try {
            subscriberIdProvider()
        } catch (nfe: NumberFormatException) {
            ""
        }
    }

    private fun getDataSubscriberId(): String {
        if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
            val dataSubId = SubscriptionManager.getDefaultDataSubscriptionId()
            return getSubscriberIdForSubscription(context, dataSubId)
        }

        return try {
            subscriberIdProvider()
        } catch (nfe: NumberFormatException) {
            ""
        }
    }

    private fun getSubscriptionManager(): SubscriptionManager {
        return subscriptionManagerLazy.value
    }

    /**
     * Live view over one SubscriptionInfo: each property reads the platform object on access, and
     * null text becomes an empty string.
     */
    private class SubscriptionInfoSimSubscription(
        private val context: Context,
        private val subscriptionInfo: SubscriptionInfo
    ) : PhoneSimSubscription {
        override val mcc: Int
            get() = subscriptionInfo.mcc
        override val slotIndex: Int
            get() = subscriptionInfo.simSlotIndex
        override val mnc: Int
            get() = subscriptionInfo.mnc
        override val carrierName: String
            get() = subscriptionInfo.carrierName?.toString().orEmpty()
        override val displayName: String
            get() = subscriptionInfo.displayName?.toString().orEmpty()
        override val countryIso: String
            get() = subscriptionInfo.countryIso.orEmpty()
        override val iccId: String
            get() = subscriptionInfo.iccId.orEmpty()
        override val subscriptionId: Int
            get() = subscriptionInfo.subscriptionId
        /**
         * Resolved on every read through the reflective lookup in the companion.
         */
        override val subscriberId: String
            get() = getSubscriberIdForSubscription(context, subscriptionInfo.subscriptionId)
    }

    /**
     * Fallback with no per-subscription data. Operator codes come from the network info and
     * default to 0 when no operator is known; fields with no source are empty or fixed.
     */
    class DefaultPhoneSimSubscription(
        private val networkInfo: NetworkInfoReadable,
        private val getSubscriberIdFallback: () -> String
    ) : PhoneSimSubscription {
        override val mcc: Int
            get() = networkInfo.networkOperator?.mcc ?: 0

        override val slotIndex: Int
            get() = 1
        override val mnc: Int
            get() = networkInfo.networkOperator?.mnc ?: 0
        override val carrierName: String
            get() = networkInfo.simCarrierName
        override val displayName: String
            get() = ""
        override val countryIso: String
            get() = networkInfo.simCountryIso
        override val iccId: String
            get() = ""
        override val subscriptionId: Int
            get() = 1
        override val subscriberId: String
            get() = getSubscriberIdFallback.invoke()
    }

    companion object {
        /**
         * Used for both voice and data subscription ids. With permission it calls the reflective
         * getter and returns an empty string for a null result. Any exception is logged and falls
         * back to getSafeSubscriberId, which also runs when permission is missing.
         */
        private fun getSubscriberIdForSubscription(context: Context, dataSubId: Int): String {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            if (context.isPermissionAvailable().ofReadPhoneState()) {

                try {
                    // getSubscriberId(int) is looked up by reflection to read the id of a given subscription
                    val fSubscriberIdMethod =
                        Class.forName("android.telephony.TelephonyManager")
                            .getMethod("getSubscriberId", Int::class.javaPrimitiveType)

                    val subscriberId = fSubscriberIdMethod.invoke(telephonyManager, dataSubId) as String?
                    return subscriberId.orEmpty()
                } catch (ex: Exception) {
                    Logger.Log.error(ex, "Error getting subscriberId")
                    return telephonyManager.getSafeSubscriberId(context)
                }
            }

            return telephonyManager.getSafeSubscriberId(context)
        }
    }

}
