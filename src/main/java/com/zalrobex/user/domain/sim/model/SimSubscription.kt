/*
 * Lists the identity, carrier and country fields that phone and sdk SIM subscriptions share.
 */
package com.zalrobex.user.domain.sim.model

interface SimSubscription {

    val iccId: String

    val subscriberId: String

    val displayName: String

    val carrierName: String

    val countryIso: String

    val mcc: Int

    val mnc: Int

}
