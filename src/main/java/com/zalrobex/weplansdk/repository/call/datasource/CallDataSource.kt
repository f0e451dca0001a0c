/*
 * Declares storage for call records: readable calls go in, and typed CALL records come back by
 * time window, oldest first, or get deleted.
 */
package com.zalrobex.weplansdk.repository.call.datasource

import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataSerializable

interface CallDataSource<CALL : CallDataSerializable> {
    fun add(call: CallDataReadable)
    fun getFirst(): CALL?
    fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<CALL>
    fun deleteData(data: List<CALL>)
}
