/*
 * Exposes separate voice and data SIM subscriptions. The default phone subscription is the voice
 * one unless an implementation overrides it.
 */
package com.zalrobex.user.repository.sim.datasource

import com.zalrobex.user.domain.sim.model.PhoneSimSubscription

interface PhoneSimSubscriptionDataSource : SimSubscriptionDataSource<PhoneSimSubscription> {
    val voiceSimSubscription: PhoneSimSubscription
    val dataSimSubscription: PhoneSimSubscription
    fun getDefaultPhoneSubscription() : PhoneSimSubscription = voiceSimSubscription
}
