/*
 * Describes a GSM cell, reporting mcc as its country identifier and mnc as its carrier identifier;
 * reading arfcn or bsic requires Android N or later.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity

import android.os.Build
import android.support.annotation.RequiresApi

interface GsmCellIdentity: CellIdentity {
    @get:RequiresApi(Build.VERSION_CODES.N)
    val arfcn: Int
    val cid: Int
    @get:RequiresApi(Build.VERSION_CODES.N)
    val bsic: Int
    val lac: Int
    val mcc: Int
    val mnc: Int

    override val networkCarrierIdentifier: Int
        get() = mnc

    override val countryIdentifier: Int
        get() = mcc
}
