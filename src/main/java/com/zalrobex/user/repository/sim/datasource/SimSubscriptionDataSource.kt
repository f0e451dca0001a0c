/*
 * Base contract: a read-only, covariant list of SIM subscriptions.
 */
package com.zalrobex.user.repository.sim.datasource

import com.zalrobex.user.domain.sim.model.SimSubscription

interface SimSubscriptionDataSource<out T : SimSubscription> {
    val simSubscriptionList: List<T>
}
