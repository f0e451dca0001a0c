/*
 * WCDMA strength adds nothing beyond the shared signal readings.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength

interface WcdmaSignalStrength: CellSignalStrength
