/*
 * Stores network cell data and exposes a nullable latest record, on top of the sendable-data
 * contract for its serializable cell data type.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.repository

import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

interface CellRepository<CELL_DATA: CellDataSerializable>: SendableDataRepository<CELL_DATA> {
    val latest: CellDataSerializable?

    fun saveCellData(networkCellData: NetworkCellData)
}
