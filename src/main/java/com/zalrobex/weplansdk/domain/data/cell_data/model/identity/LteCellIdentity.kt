/*
 * Describes an LTE cell, reporting mcc as its country identifier and mnc as its carrier
 * identifier; reading earfcn requires Android N or later.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity

import android.os.Build
import android.support.annotation.RequiresApi

interface LteCellIdentity: CellIdentity {
    val ci: Int
    val pci: Int
    val tac: Int
    @get:RequiresApi(Build.VERSION_CODES.N)
    val earfcn: Int
    val mcc: Int     // MCC: 3 digit
    val mnc: Int     // MNC: 2 or 3 digit

    override val networkCarrierIdentifier: Int
        get() = mnc

    override val countryIdentifier: Int
        get() = mcc
}
