/*
 * Exposes network details read from a SIM; the operator may be null.
 */
package com.zalrobex.user.domain.sim.model

import com.zalrobex.user.domain.network_operator.NetworkOperator

interface NetworkInfoReadable {

    val networkOperator: NetworkOperator?

    val simCarrierName: String

    val simCountryIso: String

}
