package com.zalrobex.weplansdk.domain.send_data

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.api.SendDataAsync
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.sync_policy.AnySyncPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository

/**
 * Sends the data that getData() reads, batch after batch, while the sync policy allows it and
 * shouldSendData() agrees; three failures in a row end the run.
 *
 * @param DATA: The data that will be handled by the Logic
 * @param RESPONSE: The type of response encapsulated by the ApiCall
 */
abstract class SendData<DATA, RESPONSE>(private val retryLimit: Int = 3) :
    SendDataAsync, AsyncCommandExecutor, SyncPolicy {

    override var sendDataCallback: SendDataAsync.SendDataCallback? = null
    private var retry = 0

    protected var syncPolicy: SyncPolicy = AnySyncPolicy()

    abstract fun getData(): DATA
    abstract fun sendData(data: DATA): WrapperApi<RESPONSE>
    abstract fun onDataSent(data: DATA)
    abstract fun onDataRejected(data: DATA)
    abstract fun onDataError(data: DATA)
    protected abstract fun shouldSendData(data: DATA): Boolean

    fun withSyncPolicy(syncPolicy: SyncPolicy): SendData<DATA, RESPONSE> {
        this.syncPolicy = syncPolicy
        return this
    }

    override fun canSync(sendableDataRepository: SendableRepository): Boolean =
        syncPolicy.canSync(sendableDataRepository)

    override fun inBackground() {
        retry = 0
        sendNext()
    }

    /**
     * Sends the next batch; each answer calls it again.
     */
    private fun sendNext() {
        if (retry < retryLimit) {
            val data = getData()
            if (shouldSendData(data) && canSync()) {
                callback.onDataSentStart()
                retry++
                sendData(data).listening(createResponseHandler(data)).inBackground()
            } else {
                callback.onAllDataSentOk()
            }
        } else {
            callback.onMaxRetryReached()
        }
    }

    private fun createResponseHandler(data: DATA): WrapperApi.ApiResponse<RESPONSE> =
        object : WrapperApi.ApiResponse<RESPONSE> {

            override fun onSuccessfulResponse(response: RESPONSE?) {
                retry = 0
                onDataSent(data)
                callback.onDataBatchSentOk()
                sendNext()
            }

            override fun onError(code: Int, message: String?) {
                val dataApiError = if (code == 404) DataApiError.UNREACHABLE_HOST else DataApiError.get(message)
                when (dataApiError) {
                    DataApiError.ABORTED, DataApiError.BAD_NETWORK_COUNTRY_ISO -> {
                        onDataRejected(data)
                        callback.onDataBatchRejected()
                    }
                    else -> {
                        onDataError(data)
                        callback.onDataBatchSentError(dataApiError)
                    }
                }
                Logger.Log.info(message ?: "Error sending data")
                sendNext()
            }
        }
}
