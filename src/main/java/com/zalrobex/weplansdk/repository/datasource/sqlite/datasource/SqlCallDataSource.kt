package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.repository.call.datasource.CallDataSource
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call

/**
 * The calls (call table), each kept with the line it was made on.
 */
internal class SqlCallDataSource(context: Context, private val getExtraData: (CallDataReadable) -> AccountExtraDataReadable) :
    SqlBasicDataSource<CallDataReadable, Call>(context, Call::class.java),
    CallDataSource<Call> {

    override fun save(data: CallDataReadable) = add(data)

    override fun add(call: CallDataReadable) {
        saveRaw(Call().invoke(getExtraData(call).relationLinePlanId, call))
    }

    override fun getFirst(): Call? = dao.queryBuilder().orderBy(Call.Field.TIMESTAMP_START, true).queryForFirst()

    override fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<Call> =
        dao.queryBuilder().orderBy(Call.Field.TIMESTAMP_START, true).limit(limit).where()
            .between(Call.Field.TIMESTAMP_START, startMillis, endMillis).query()

    override fun deleteData(data: List<Call>) = deleteBatch(data.map { it.id })
}
