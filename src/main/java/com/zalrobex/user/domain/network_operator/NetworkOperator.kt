/*
 * Models a network operator, treated as invalid only when mcc equals -1.
 */
package com.zalrobex.user.domain.network_operator

interface NetworkOperator {

    val mcc: Int

    val mnc: Int

    val countryIso: String

    fun isValid(): Boolean = mcc != INVALID_CODE


    companion object {

        const val INVALID_CODE = -1

    }
}
