/*
 * Defines a source of SDK SIM subscriptions. It adds a create call that takes a phone subscription
 * together with readable account extra data.
 */
package com.zalrobex.user.repository.sim.datasource

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription

interface SdkSimSubscriptionDataSource : SimSubscriptionDataSource<SdkSimSubscription> {
    fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraDataReadable)
}
