/*
 * Adds LTE quality readings (cqi, rsrp, rsrq, rssnr) and timing advance.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength

interface LteSignalStrength: CellSignalStrength {
    val cqi: Int
    val rsrp: Int
    val rsrq: Int
    val rssnr: Int
    val signalStrength: Int
    val timingAdvance: Int
}
