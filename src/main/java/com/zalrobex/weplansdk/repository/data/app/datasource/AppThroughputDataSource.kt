/*
 * Declares storage for app throughput records: add takes a readable value, while reads and batch
 * deletion work on the serializable type APP.
 */
package com.zalrobex.weplansdk.repository.data.app.datasource

import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputSerializable

interface AppThroughputDataSource<APP : AppThroughputSerializable> {

    fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<APP>
    fun getFirst(): APP?

    fun deleteDataBatch(dataBatch: List<APP>)

    fun add(app: AppThroughputReadable)

}
