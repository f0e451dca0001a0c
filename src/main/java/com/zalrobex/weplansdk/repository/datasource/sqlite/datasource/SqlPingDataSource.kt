package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import java.sql.SQLException
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.ping.model.NetworkCellPing
import com.zalrobex.weplansdk.domain.ping.model.PingInfoSerializable
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Ping
import com.zalrobex.weplansdk.repository.ping.datasource.PingDataSource

/**
 * The pings in the ping table, each kept with the account's line.
 */
internal class SqlPingDataSource(context: Context, private val getExtraData: () -> AccountExtraDataReadable) :
    SqlBasicDataSource<NetworkCellPing, Ping>(context, Ping::class.java),
    PingDataSource<PingInfoSerializable> {

    override fun save(pingInfo: NetworkCellPing) {
        saveRaw(Ping().invoke(getExtraData().relationLinePlanId, pingInfo))
    }

    override fun getFirst(): Ping? = query { orderBy(Ping.Field.TIMESTAMP, true).queryForFirst() }

    override fun getLast(): Ping? = query { orderBy(Ping.Field.TIMESTAMP, false).queryForFirst() }

    override fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<PingInfoSerializable> =
        query {
            orderBy(Ping.Field.TIMESTAMP, true).limit(limit).where()
                .between(Ping.Field.TIMESTAMP, startMillis, endMillis).query()
        } ?: emptyList()

    override fun deleteData(data: List<PingInfoSerializable>) = deleteBatch(data.map { it.id })

    private fun <T> query(block: com.j256.ormlite.stmt.QueryBuilder<Ping, Int>.() -> T): T? = try {
        dao.queryBuilder().block()
    } catch (e: SQLException) {
        Logger.error(e, "Error reading pings")
        null
    }
}
