/*
 * Declares storage for app usage records of type APP, which must accept new readings through
 * updateData. Records are created for a date and granularity, found by uid, timestamp and
 * granularity (null when absent), saved with update, read unsent in limited pages and removed in
 * batches.
 */
package com.zalrobex.weplansdk.repository.data.app.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData

interface AppUsageDataSource<APP: AppUsageDataSource.AppUsageDetailUpdatable> {
    interface AppUsageDetailUpdatable: AppUsageDetailReadable {
        fun updateData(networkCellData: NetworkCellData, appUsage: AppUsageReadable, mnc: Int)
    }

    fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<APP>
    fun getFirst(): APP?

    fun update(appUsage: APP)

    fun createAppUsageData(dateTime: WeplanDate, granularity: Int): APP
    fun getAppUsage(appUid: Int, timestamp: Long, granularity: Int): APP?
    fun deleteDataBatch(dataBatch: List<APP>)


}
