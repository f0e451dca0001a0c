/*
 * Adds separate CDMA and EVDO readings on top of the shared signal values.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength

interface CdmaSignalStrength: CellSignalStrength {
    val cdmaDbm: Int
    val cdmaEcio: Int
    val cdmaLevel: Int
    val evdoDbm: Int
    val evdoEcio: Int
    val evdoLevel: Int
    val evdoSnr: Int
}
