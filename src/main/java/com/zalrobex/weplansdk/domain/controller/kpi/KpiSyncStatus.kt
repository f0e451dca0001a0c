/*
 * Records the result of one data upload by acting as the send callback. onDataSentStart stamps the
 * time and current connection type, and each batch callback overwrites the success flag. The flag
 * therefore reflects only the last batch event, for example batch OK then batch rejected gives
 * false. Before any send, the date and connection keep their initial values and the flag is false.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.api.SendData
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

class KpiSyncStatus<TYPE>(private val connectionIdentifier: DataConnectionIdentifier, private val sendableDataRepository: SendableDataRepository<*>)
    : SendData.SendDataCallback, Kpi.Stats<TYPE> {
    
    private var syncSuccessful: Boolean = false
    /**
     * Initial value, returned by getDate() until the first send starts.
     */
    private var date: WeplanDate = WeplanDate(0L)
    private var connection: Connection = Connection.UNKNOWN
    
    override fun getDate(): WeplanDate {
        return date
    }
    
    override fun getLocalCount(): Long {
        // Read live from the repository on each call, not captured at sync time.
        return sendableDataRepository.count
    }
    
    override fun getConnection(): Connection {
       return connection
    }

    override fun onDataSentStart() {
        // Date and connection are taken when the send starts, not when it ends, and are
        // overwritten by every later send.
        date = WeplanDateUtils.now()
        connection = connectionIdentifier.getCurrentConnection().connectionType
    }

    /**
     * Leaves the flag as the last batch callback set it.
     */
    override fun onAllDataSentOk() {
    }

    override fun onDataBatchSentOk() {
        syncSuccessful = true
    }
    
    override fun onDataBatchRejected() {
        syncSuccessful = false
    }
    
    override fun onDataBatchSentError(error: DataApiError) {
        syncSuccessful = false
    }

    override fun onMaxRetryReached() {
        syncSuccessful = false
    }

    override fun wasSyncSuccessful() = syncSuccessful
}
