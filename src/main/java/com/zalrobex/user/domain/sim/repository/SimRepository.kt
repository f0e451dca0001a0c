/*
 * Tracks two lists of SIM subscriptions: those read from the phone, and sdk ones that also carry
 * account extra data. New sdk entries are created from a phone subscription.
 */
package com.zalrobex.user.domain.sim.repository

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription

interface SimRepository {

    val defaultPhoneSubscription: PhoneSimSubscription

    val phoneSimSubscriptionList: List<PhoneSimSubscription>

    val defaultSdkSimSubscription: SdkSimSubscription

    val dataSdkSimSubscription: SdkSimSubscription

    val voiceSdkSimSubscription: SdkSimSubscription

    val sdkSimSubscriptionList: List<SdkSimSubscription>

    fun getSdkSimSubscription(subscriptionId: Int): SdkSimSubscription

    /**
     * Shortcut that creates the entry from the default phone subscription.
     */
    fun create(accountExtraData: AccountExtraDataReadable) =
        create(defaultPhoneSubscription, accountExtraData)

    fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable)

    /**
     * True when each phone subscriberId appears among the sdk ones, and also when the phone list
     * is empty; extra sdk entries do not affect the result.
     */
    fun isPhoneAndSdkSynced(): Boolean {
        val phoneIds = phoneSimSubscriptionList.map { it.subscriberId }
        val sdkIds = sdkSimSubscriptionList.map { it.subscriberId }

        return phoneIds.all { sdkIds.contains(it) }
    }
}
