/*
 * Aggregates network cell traffic samples into stored records grouped by the aggregation policy's
 * date and granularity, and exposes them for sending and deletion. saveCellData drops samples
 * without traffic, loads or creates the matching record, merges the sample, bumps a reconnection
 * counter when the device returns to an already seen cell, then writes the record back.
 * CellIdTracker keeps the cell ids seen for the current aggregated date, while the companion holds
 * the last saved record, shared by every instance.
 */
package com.zalrobex.weplansdk.repository.data.cell_data

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.cell_data.repository.CellRepository
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellDataDataSource

// Remembers the cell ids already seen for the current aggregation date
private class CellIdTracker {
    private var dateMillis: Long = WeplanDateUtils.nowMillis()
    private val cellIds = mutableListOf<Int>()

    /**
     * Clears the seen ids whenever the date key changes, so repeats are only detected within one
     * aggregated date; calling again with the same millis keeps them.
     */
    fun updateDate(millis: Long) {
        if (dateMillis != millis) {
            cellIds.clear()
            dateMillis = millis
        }
    }

    fun containsCell(networkCellData: NetworkCellData) = cellIds.contains(networkCellData.cellData.cellId)
    fun addCell(networkCellData: NetworkCellData) = cellIds.add(networkCellData.cellData.cellId)
}

internal class CellDataRepository<CELL_DATA : CellDataDataSource.CellDataUpdatable>(
    private val dataAggregationPolicy: DataAggregationPolicy,
    private val cellDataSource: CellDataDataSource<CELL_DATA>,
    private val showMessage: (String) -> Unit = {}
)  : CellRepository<CELL_DATA> {

    companion object {
        /**
         * Held in the companion, so it is shared by all repository instances and outlives any
         * single one; both latest and the reconnection check read it.
         */
        private var latestCellData: CellDataSerializable? = null
    }

    private val cellIdTracker = CellIdTracker()

    override val latest: CellDataSerializable?
        get() = latestCellData

    override fun isDataAvailableToSend(): Boolean = super<CellRepository>.isDataAvailableToSend()

    // Ends one granularity before now so the window still being filled is left out; with 15
    // minutes at 10:30 it reads records up to 10:15.
    override val unsentData: List<CELL_DATA>
        get() = getData(
            startMillis = 0L,
            endMillis = WeplanDateUtils.now().minusMinutes(dataAggregationPolicy.getGranularityInMinutes()).millis
        )

    override fun getData(startMillis: Long, endMillis: Long): List<CELL_DATA> {
        // Caps how many records one read returns, as set by the policy.
        val limit = dataAggregationPolicy.dataLimit
        return cellDataSource.getUnsentData(startMillis, endMillis, limit)
    }

    override fun getFirstDate(): WeplanDate {
        // Falls back to the current time when the data source has no records.
        return cellDataSource.getFirst()?.dateTime ?: WeplanDateUtils.now()
    }

    override fun deleteData(data: List<CELL_DATA>) {
        cellDataSource.deleteData(data)
    }

    override val count: Long get() {
        return cellDataSource.getCount()
    }

    override fun getSendPolicy(): SendPolicy = dataAggregationPolicy

    override fun saveCellData(networkCellData: NetworkCellData) {
        if (!networkCellData.hasTrafficData()) {
            return // No Traffic data
        }

        // The aggregated date's millis serve both as the tracker key and in the record lookup
        // below.
        val dateTime = dataAggregationPolicy.getDateTime(networkCellData.dateTime).toLocalDate()
        val millis = dateTime.millis
        val granularityInMinutes = dataAggregationPolicy.getGranularityInMinutes()
        // Must run before the reconnection check so ids from a previous date do not count as
        // already seen.
        cellIdTracker.updateDate(millis)
        // An existing record for this date, granularity and sample is merged with the sample;
        // otherwise a new one is created.
        val cell =
            cellDataSource.getCellData(millis, granularityInMinutes, networkCellData)
                ?.also { it.updateCellData(networkCellData) } ?: cellDataSource.createCellData(networkCellData, dateTime, granularityInMinutes)

        // Runs before latestCellData is replaced below, since it compares the sample against the
        // previously saved cell.
        if (networkCellData.isCellReconnection(millis, granularityInMinutes)) {
            val message = "Increasing counter of cell: ${cell.cellData.cellId}"
            Logger.Log.tag("CellReconnection").info(message)
            showMessage(message)
            cell.increaseReconnectionCounter()
        }
        Logger.Log.tag("CellReconnection").info("Updating cellDataReadable to ${cell.cellData.cellId}")
        latestCellData = cell
        cellDataSource.update(cell)
    }

    private fun NetworkCellData.hasTrafficData(): Boolean {
        return durationInMillis > 0 || bytesIn > 0 || bytesOut > 0
    }

    // True only when the cell id was already seen in this date and differs from the last saved
    // cell; for samples on cells A, B, A the third one increments the counter, while A, A or A, B
    // do not.
    private fun NetworkCellData.isCellReconnection(millis: Long, granularityInMinutes: Int): Boolean {
        // Local copy allows the smart cast on the nullable companion value.
        val latestCellData = latestCellData
        val hasPreviousCellData = cellIdTracker.containsCell(this)
        val isDifferentCellId = latestCellData != null && cellData.cellId != latestCellData.cellData.cellId
        Logger.Log.tag("CellReconnection").info("Check cell previous(${latestCellData?.cellData?.cellId}, ${latestCellData?.cellData?.type}), current(${cellData.cellId}, ${cellData.type}) -> HasPreviousCellData: $hasPreviousCellData, isDifferentCellId:  $isDifferentCellId, hasToIncreaseReconnectionCounter: ${hasPreviousCellData && isDifferentCellId}")
        // Only first sightings are recorded, so the list holds each id once.
        if (!hasPreviousCellData) {
            cellIdTracker.addCell(this)
        }

        return hasPreviousCellData && isDifferentCellId
    }
}
