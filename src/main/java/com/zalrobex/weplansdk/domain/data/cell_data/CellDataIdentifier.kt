/*
 * Contract exposing the current carrier, data and voice cell records and maps of the latest voice
 * and data cells keyed by Int. It also exposes a CS fallback flag, with methods to refresh cells
 * and reset fallback.
 */
package com.zalrobex.weplansdk.domain.data.cell_data

import com.zalrobex.weplansdk.domain.data.acquisition.model.NetworkCoverage
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable

interface CellDataIdentifier {
    fun refreshCellsForCalls()
    fun resetCsFallback()
    /**
     * The result is nullable, so callers must handle the case where no cell is returned for the
     * given coverage.
     */
    fun getCurrentCellDataFallback(networkCoverage: NetworkCoverage): CellDataReadable?

    val currentCarrierCellData: CellDataReadable?

    val currentDataCellData: CellDataReadable?

    val currentVoiceCellData: CellDataReadable?

    val latestVoiceCellDataMap: Map<Int, CellDataReadable>

    val latestDataCellDataMap: Map<Int, CellDataReadable>

    val isCsFallbackModeOn: Boolean

    /**
     * Whether the cell data was generated with fine detail
     */
    val isDataGeneratedWithFineDetail: Boolean
}
