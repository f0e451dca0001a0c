package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import java.sql.SQLException
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellIdentityDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel

/**
 * The cell identities seen since the last remote settings answer (cell_identity table).
 */
internal class SqlCellIdentityDataSource(context: Context) :
    SqlBasicDataSource<CellIdentity, CellIdentityModel>(context, CellIdentityModel::class.java),
    CellIdentityDataSource<() -> CellIdentity> {

    override fun save(data: CellIdentity) = add(data)

    override fun add(cellIdentity: CellIdentity) = saveRaw(parse(cellIdentity))

    override fun getLastDate(): WeplanDate = try {
        dao.queryBuilder().orderBy(CellIdentityModel.Field.TIMESTAMP, false).queryForFirst()?.getDate()
    } catch (e: SQLException) {
        Logger.error(e, "Error reading cell identities")
        null
    } ?: WeplanDate(0L)

    override fun getAll(): List<() -> CellIdentity> = dao.queryForAll()

    override fun parse(cellIdentity: CellIdentity): CellIdentityModel = CellIdentityModel().init(cellIdentity)
}
