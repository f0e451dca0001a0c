/*
 * Adds a slot index and a subscription id to a SIM subscription.
 */
package com.zalrobex.user.domain.sim.model

interface PhoneSimSubscription : SimSubscription {

    val slotIndex: Int

    val subscriptionId: Int

}
