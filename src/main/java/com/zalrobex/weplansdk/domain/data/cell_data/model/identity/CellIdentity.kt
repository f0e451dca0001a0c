package com.zalrobex.weplansdk.domain.data.cell_data.model.identity

import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable

interface CellIdentity {
    val cellId: Int                 // By definition is unique in its own PLMN (Public Land Mobile Network)
    val countryIdentifier: Int     // Country Code: for Gsm used MCC, for cdma, -1
    val networkCarrierIdentifier: Int // Network Operator code: for Gsm used MNC, for cdma, systemId

    companion object {
        /**
         * Checks run LTE, WCDMA, GSM, then CDMA, so an object implementing several subtypes gets
         * the first match. Anything else maps to UNKNOWN.
         */
        fun getType(cellIdentity: CellIdentity): CellDataReadable.Type {
            return cellIdentity.takeIf { it is LteCellIdentity }?.let { CellDataReadable.Type.LTE }
                ?: cellIdentity.takeIf { it is WcdmaCellIdentity }?.let { CellDataReadable.Type.WCDMA }
                ?: cellIdentity.takeIf { it is GsmCellIdentity }?.let { CellDataReadable.Type.GSM }
                ?: cellIdentity.takeIf { it is CdmaCellIdentity }?.let { CellDataReadable.Type.CDMA }
                ?: CellDataReadable.Type.UNKNOWN
        }
    }
}
