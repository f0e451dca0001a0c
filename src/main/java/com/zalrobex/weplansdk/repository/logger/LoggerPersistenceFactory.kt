/*
 * Supplies the persistent logger, backed by the SQLite log info data source built on the given
 * context.
 */
package com.zalrobex.weplansdk.repository.logger

import android.content.Context
import com.zalrobex.weplansdk.logger.PersistableLogger
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlLogInfoDataSource

class LoggerPersistenceFactory {

    companion object {
        fun get(context: Context): PersistableLogger = SqlLogInfoDataSource(context)
    }
}
