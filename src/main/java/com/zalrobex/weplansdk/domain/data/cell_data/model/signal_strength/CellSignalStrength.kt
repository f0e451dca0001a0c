/*
 * Signal readings that every per-technology strength type here shares.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength

interface CellSignalStrength {
    val dbm: Int
    val asuLevel: Int
    val level: Int
}
