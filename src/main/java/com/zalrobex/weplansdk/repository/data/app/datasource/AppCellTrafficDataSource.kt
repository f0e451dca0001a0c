/*
 * Declares storage for per-app traffic records of type APP, each tied to an app uid, timestamp,
 * granularity, cell and connection type. Implementations read unsent records in a time window up
 * to a limit, delete sent batches, find an existing record (null when none matches), create one,
 * or add bytes and duration to one.
 */
package com.zalrobex.weplansdk.repository.data.app.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData

interface AppCellTrafficDataSource<APP> {

    fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<APP>
    fun getFirst(): APP?

    fun deleteDataBatch(dataBatch: List<APP>)

    fun getAppCellTrafficData(appUid: Int, timestamp: Long, granularity: Int, cell: NetworkCellData, connectionType: Connection): APP?
    fun create(cell: NetworkCellData, datetime: WeplanDate, appUsage: AppUsageReadable, bytesIn: Long, bytesOut: Long, granularity: Int)
    fun update(appCellTraffic: APP, bytesIn: Long, bytesOut: Long, durationInMillis: Long, wifiInfo: NetworkCellData.WifiInfo?)

}
