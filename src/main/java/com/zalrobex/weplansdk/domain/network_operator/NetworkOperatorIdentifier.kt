/*
 * Exposes a single network operator value for whatever implements it.
 */
package com.zalrobex.weplansdk.domain.network_operator

import com.zalrobex.user.domain.network_operator.NetworkOperator

interface NetworkOperatorIdentifier {
    val networkOperator: NetworkOperator
}
