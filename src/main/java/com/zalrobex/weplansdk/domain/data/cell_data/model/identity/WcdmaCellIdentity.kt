/*
 * Describes a WCDMA cell, reporting mcc as its country identifier and mnc as its carrier
 * identifier; reading uarfcn requires Android N or later.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity

import android.os.Build
import android.support.annotation.RequiresApi

interface WcdmaCellIdentity: CellIdentity {
    val cid: Int
    val lac: Int
    @get:RequiresApi(Build.VERSION_CODES.N)
    val uarfcn: Int
    val psc: Int
    val mcc: Int
    val mnc: Int

    override val networkCarrierIdentifier: Int
        get() = mnc

    override val countryIdentifier: Int
        get() = mcc
}
