/*
 * Declares a storage contract for cell data records looked up by timestamp, granularity and
 * network cell data. It covers creation, update, deletion, queries for unsent records in a time
 * range, and counts. Every stored record must implement the nested updatable interface.
 */
package com.zalrobex.weplansdk.repository.data.cell_data.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData

internal interface CellDataDataSource<CELL_DATA> where CELL_DATA: CellDataDataSource.CellDataUpdatable {
    fun getCellData(timestamp: Long, granularity: Int, networkCellData: NetworkCellData): CELL_DATA?
    fun createCellData(networkCellData: NetworkCellData, dateTime: WeplanDate, granularity: Int): CELL_DATA
    fun update(cellData: CELL_DATA)
    fun deleteData(data: List<CELL_DATA>)
    fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<CELL_DATA>
    fun getCellCountByConnection(timestamp: Long, granularity: Int, networkCellData: NetworkCellData): Long
    fun getFirst(): CELL_DATA?
    fun getCount(): Long

    /**
     * Records kept by the data source must be serializable, able to take in new network cell data
     * and able to count reconnections.
     */
    interface CellDataUpdatable: CellDataSerializable {
        fun updateCellData(networkCellData: NetworkCellData)
        fun increaseReconnectionCounter()
    }
}
