/*
 * Stores one log entry in the ORMLite table "log_info". invoke fills tag, level, message and extra
 * and stamps createdAt, so the recorded time is when invoke runs, not when the row is saved.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDateUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "log_info")
class LogInfo: (String, String, String, String) -> LogInfo {

    /**
     * The database assigns this key on insert unless a non-zero id was set first.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = Field.ID)
    private var id: Int = 0

    @DatabaseField(columnName = Field.CREATED_AT)
    private var createdAt: Long = 0

    @DatabaseField(columnName = Field.TAG)
    private var tag: String? = null

    @DatabaseField(columnName = Field.LEVEL)
    private var level: String? = null

    @DatabaseField(columnName = Field.MESSAGE)
    private var message: String? = null

    @DatabaseField(columnName = Field.EXTRA)
    private var extra: String? = null

    object Field {
        const val ID = "_id"
        const val CREATED_AT = "created_at"
        const val TAG = "tag"
        const val LEVEL = "level"
        const val MESSAGE = "message"
        const val EXTRA = "extra"
    }

    override fun invoke(tag: String, level: String, message: String, extra: String): LogInfo {
        this.tag = tag
        this.level = level
        this.message = message
        this.extra = extra
        // The time is set on every call, so filling the same instance again overwrites the earlier
        // timestamp.
        createdAt = WeplanDateUtils.nowMillis()
        return this
    }
}
