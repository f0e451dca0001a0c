/*
 * Holds one key-value setting in the ORMLite table "preference". invoke names the key and stamps
 * the created and updated times, and update sets the value and refreshes updatedAt.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "preference")
class Preference  : (String) -> Preference {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = Field.ID)
    private var id: Int = 0

    @DatabaseField(columnName = Field.CREATED_AT)
    private var createdAt: Long = 0

    @DatabaseField(columnName = Field.UPDATED_AT)
    private var updatedAt: Long = 0

    @DatabaseField(columnName = Field.KEY)
    private var key: String? = null

    /**
     * value is public to read but written only through update, so every change to it also moves
     * updatedAt.
     */
    @DatabaseField(columnName = Field.VALUE)
    var value: String? = null
        private set

    object Field {
        const val ID = "_id"
        const val CREATED_AT = "created_at"
        const val UPDATED_AT = "updated_at"
        const val KEY = "key"
        const val VALUE = "value"
    }

    fun update(value: String) {
        this.value = value
        updatedAt =  WeplanDateUtils.nowMillis()
    }

    override fun invoke(key: String): Preference {
        this.key = key

        createdAt =  WeplanDateUtils.nowMillis()
        // Both stamps get the same instant, so they stay equal until update runs.
        updatedAt =  createdAt
        return this
    }
}
