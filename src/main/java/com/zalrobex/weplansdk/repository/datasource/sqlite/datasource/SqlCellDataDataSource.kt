package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellDataDataSource
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData

/**
 * The cell data records (cell_data table): one per period, cell and connection.
 */
internal class SqlCellDataDataSource(context: Context, private val getRelationLinePlanId: () -> Int) :
    SqlBasicDataSource<CellData, CellData>(context, CellData::class.java),
    CellDataDataSource<CellData> {

    override fun save(data: CellData) = saveRaw(data)

    override fun getCellData(timestamp: Long, granularity: Int, networkCellData: NetworkCellData): CellData? =
        dao.queryBuilder().where()
            .eq(CellData.Field.TIMESTAMP, timestamp).and()
            .eq(CellData.Field.GRANULARITY, granularity).and()
            .eq(CellData.Field.CELL_ID, networkCellData.cellData.cellId).and()
            .eq(CellData.Field.CONNECTION_TYPE, networkCellData.connectionType.type)
            .queryForFirst()

    override fun createCellData(networkCellData: NetworkCellData, dateTime: WeplanDate, granularity: Int): CellData =
        CellData().invoke(getRelationLinePlanId(), networkCellData, dateTime, granularity).also { saveRaw(it) }

    override fun update(cellData: CellData) {
        dao.update(cellData)
    }

    override fun deleteData(data: List<CellData>) = deleteBatch(data.map { it.id })

    override fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<CellData> =
        dao.queryBuilder().orderBy(CellData.Field.TIMESTAMP, true).limit(limit).where()
            .between(CellData.Field.TIMESTAMP, startMillis, endMillis).query()

    override fun getCellCountByConnection(timestamp: Long, granularity: Int, networkCellData: NetworkCellData): Long =
        dao.queryBuilder().where()
            .eq(CellData.Field.TIMESTAMP, timestamp).and()
            .eq(CellData.Field.GRANULARITY, granularity).and()
            .eq(CellData.Field.CONNECTION_TYPE, networkCellData.connectionType.type)
            .countOf()

    override fun getFirst(): CellData? = dao.queryBuilder().orderBy(CellData.Field.TIMESTAMP, true).queryForFirst()
}
