/*
 * Operator used when no numeric code is available, with zero codes and an empty ISO.
 */
package com.zalrobex.user.extension

import com.zalrobex.user.domain.network_operator.NetworkOperator

internal class UnknownNetworkOperator : NetworkOperator {
    override val mcc: Int = 0
    override val mnc: Int = 0
    override val countryIso: String = ""
}
