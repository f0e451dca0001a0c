package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.weplansdk.logger.PersistableLogger
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo

/**
 * The SDK's log kept in the log_info table (debug builds).
 */
internal class SqlLogInfoDataSource(context: Context) :
    SqlBasicDataSource<LogInfo, LogInfo>(context, LogInfo::class.java), PersistableLogger {

    override fun save(data: LogInfo) = saveRaw(data)

    override fun <EXTRA> saveLogInfo(tag: String, level: String, message: String, extra: EXTRA?) {
        save(LogInfo().invoke(tag, level, message, extra?.toString() ?: ""))
    }
}
