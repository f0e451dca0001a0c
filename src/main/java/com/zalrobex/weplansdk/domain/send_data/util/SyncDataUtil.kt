/*
 * Sends every stored entry up to now through the injected API call and logs the outcome under the
 * given type. A sent flag set by the result callbacks makes shouldSendData refuse further sends
 * after a success. Only a rejection or an error clears the flag again.
 */
package com.zalrobex.weplansdk.domain.send_data.util

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.send_data.SendData
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository

class SyncDataUtil<DATA : Any>(
    private val apiCall: (List<DATA>) -> WrapperApi<EmptyDataResponse>,
    private val sendableRepository: SendableDataRepository<DATA>,
    private val type: SendDataUtil.Type
) : SendData<List<DATA>, EmptyDataResponse>() {

    private var sent: Boolean = false

    /**
     * Ignores its argument and checks this instance's own repository, which costs a full
     * repository query.
     */
    override fun canSync(sendableDataRepository: SendableRepository): Boolean {
        return getData().count() > 0
    }

    override fun getData(): List<DATA> {
        // A range from 0 to now takes all entries up to the current time.
        return sendableRepository.getData(0, WeplanDateUtils.nowMillis()).toMutableList()
    }

    override fun sendData(data: List<DATA>): WrapperApi<EmptyDataResponse> {
        return apiCall(data)
    }

    override fun onDataSent(data: List<DATA>) {
        sent = true
        Logger.Log.info("$type Sent")
    }

    override fun onDataRejected(data: List<DATA>) {
        sent = false
        Logger.Log.info("$type Rejected")
    }

    override fun onDataError(data: List<DATA>) {
        sent = false
        Logger.Log.info("$type Error")
    }

    override fun shouldSendData(data: List<DATA>): Boolean = !sent
}
