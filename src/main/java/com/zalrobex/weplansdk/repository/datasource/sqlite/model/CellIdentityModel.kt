/*
 * Maps a row of the cell_identity table, which holds one cell identity as JSON together with its
 * type and the time it was saved. init serialises a CellIdentity and stamps the current time;
 * calling the instance as a function parses the stored JSON back using the saved type.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataSerializer
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cell_identity")
internal class CellIdentityModel: () -> CellIdentity {

    object Field {
        const val ID = "_id"
        const val TIMESTAMP = "timestamp"
        const val CELL_TYPE = "type"
        const val CELL_IDENTITY = "identity"
    }

    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    private var id: Int = 0

    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    @DatabaseField(columnName = Field.CELL_TYPE)
    private var cellType: Int = 0

    @DatabaseField(columnName = Field.CELL_IDENTITY)
    private var cellIdentity: String? = null

    /**
     * Converts the stored int back to a type and passes it to the parser together with the JSON.
     */
    override fun invoke(): CellIdentity {
        return CellDataSerializer.getCellIdentityFromJson(
            CellDataReadable.Type.get(cellType),
            cellIdentity)
    }

    /**
     * The type comes from CellIdentity.getType, so the stored cellType and the serialised JSON
     * describe the same object; returns this so calls can be chained.
     */
    fun init(cellIdentity: CellIdentity): CellIdentityModel {
        val cellType = CellIdentity.getType(cellIdentity)
        this.cellType = cellType.value
        this.cellIdentity = CellDataSerializer.getJsonFromCellIdentity(cellType, cellIdentity)
        this.timestamp = WeplanDateUtils.nowMillis()

        return this
    }

    /**
     * Built from millis alone, because this table stores no timezone.
     */
    fun getDate(): WeplanDate {
        return WeplanDate(this.timestamp)
    }
}
