/*
 * Stores and queries SSID info rows in SQLite through the DAO inherited from SqlBasicDataSource.
 * SQL errors are logged, not thrown, so a failed lookup returns null just like a missing BSSID.
 */
package com.zalrobex.weplansdk.repository.data.internet.datasource

import android.content.Context

import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo

import java.sql.SQLException

internal class SqliteSsidInfoDataSource(context: Context) :
    SqlBasicDataSource<SsidInfoReadable, SsidInfo>(context, SsidInfo::class.java),
    SsidInfoDataSource<SsidInfo> {

    override fun save(data: SsidInfoReadable) {
        saveRaw(SsidInfo().invoke(data))
    }

    override fun getByBssidName(bssid: String): SsidInfo? {
        try {
            val queryBuilder = dao.queryBuilder()
            // Descending _id makes queryForFirst return the most recently inserted row when a
            // BSSID has several.
            queryBuilder.orderBy("_id", false) //Last element
            val where = queryBuilder.where()
            where.eq("wifi_bssid", bssid)
            return where.queryForFirst()
        } catch (e: SQLException) {
            Logger.error(e, "Error getting $typeParameterClass")
        }

        return null
    }

    override fun deleteExpired() {
        try {
            val deleteBuilder = dao.deleteBuilder()
            // Strict less-than means a row expiring exactly now survives until the next call.
            deleteBuilder.where().lt("expires_at", WeplanDateUtils.nowMillis())
            deleteBuilder.delete()
        } catch (e: SQLException) {
            Logger.error(e, "Error in deleteExpired")
        }

    }


}
