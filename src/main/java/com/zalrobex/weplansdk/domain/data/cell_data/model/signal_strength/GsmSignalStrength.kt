/*
 * Adds GSM bit error rate, timing advance and raw strength readings.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength

interface GsmSignalStrength: CellSignalStrength {
    val bitErrorRate: Int
    val timingAdvance: Int
    val signalStrength: Int
}
