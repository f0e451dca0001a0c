/*
 * Splits a numeric operator code into its first three digits as mcc and the remaining digits as
 * mnc; a null country ISO becomes empty.
 */
package com.zalrobex.user.extension

import com.zalrobex.user.domain.network_operator.NetworkOperator

internal class ParsedNetworkOperator(rawNetworkCode: String, countryIsoCode: String?) : NetworkOperator {

    private val mccLength = 3

    override val mcc = rawNetworkCode.substring(0, mccLength).toInt()
    override val mnc = rawNetworkCode.substring(mccLength).toInt()
    override val countryIso = countryIsoCode.orEmpty()
}
