/*
 * Assembles a SimRepository from an SDK data source and a phone-side data source chosen by the
 * Android version. From Lollipop MR1 on, the phone side is
 * SubscriptionManagerPhoneSimSubscriptionDataSource. Below that version, a TelephonyManager-based
 * source reports a single SIM and returns it as the voice SIM, the data SIM and the whole list.
 */
package com.zalrobex.user.repository.sim

import android.content.Context
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.user.extension.getSafeSubscriberId
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlSdkSimDataSource
import com.zalrobex.user.repository.sim.datasource.PhoneSimSubscriptionDataSource
import com.zalrobex.user.repository.sim.datasource.SubscriptionManagerPhoneSimSubscriptionDataSource
import com.zalrobex.user.utils.OSVersionUtils

class SimRepositoryFactory {

    companion object {

        fun get(context: Context,
                getNetworkInfo: () -> NetworkInfoReadable,
                getCurrentExtraData: () -> AccountExtraDataReadable): SimRepository {
            val phoneDataSource = getPhoneSubscriptionDataSource(context, getNetworkInfo)
            val sdkDataSource = SqlSdkSimDataSource(context)
            return SimDataRepository(phoneDataSource, sdkDataSource, getCurrentExtraData)
        }

        fun getPhoneSubscriptionDataSource(context: Context,
                                           getNetworkInfo: () -> NetworkInfoReadable): PhoneSimSubscriptionDataSource =
            if (OSVersionUtils.isGreaterOrEqualThanLollipopMR1()) {
                SubscriptionManagerPhoneSimSubscriptionDataSource(context, getNetworkInfo)
            } else {
                TelephonyPhoneSimSubscriptionDataSource(context, getNetworkInfo)
            }
    }

    private class TelephonyPhoneSimSubscriptionDataSource(
        private val context: Context,
        private val getNetworkInfo: () -> NetworkInfoReadable) : PhoneSimSubscriptionDataSource {

        /**
         * The service is resolved once, on first use. The nullable cast lets a missing telephony
         * service leave this null instead of throwing.
         */
        private val telephonyManager: TelephonyManager? by lazy {
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        }

        /**
         * This is a single-entry list built from voiceSimSubscription, so every read creates a new
         * object.
         */
        override val simSubscriptionList: List<PhoneSimSubscription> get() = listOf(voiceSimSubscription)

        override val dataSimSubscription: PhoneSimSubscription get() = voiceSimSubscription

        /**
         * Reuses the subscription-manager source's default subscription type, feeding it fresh
         * network info and a lambda that reads the subscriber id. The lambda yields an empty
         * string when there is no telephony manager.
         */
        override val voiceSimSubscription: PhoneSimSubscription get() =
            SubscriptionManagerPhoneSimSubscriptionDataSource.DefaultPhoneSimSubscription(getNetworkInfo()) {
                telephonyManager?.getSafeSubscriberId(context) ?: ""
            }

    }
}
