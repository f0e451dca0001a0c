/*
 * Sends data in a chain of asynchronous batches until nothing is left to send or too many attempts
 * fail in a row. inBackground checks the retry count, asks shouldSendData whether the current data
 * needs sending, and starts a WrapperApi call with a response handler. The handler reports the
 * outcome to the subclass hooks and the callback, then calls inBackground again. The loop
 * therefore continues after both successes and errors.
 */
package com.zalrobex.user.domain.api

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.utils.logger.Logger

/**
 * @param DATA: The data that will be handled by the Logic
 * @param RESPONSE: The type of response encapsulated by the ApiCall
 */
internal abstract class SendData<DATA, RESPONSE>(private val retryLimit: Int = 3) :
    SendDataAsync {

    abstract val data: DATA
    override var sendDataCallback: SendDataAsync.SendDataCallback? = null
    /**
     * Counts send attempts since the last successful response, and is compared against retryLimit.
     */
    private var retry = 0

    abstract fun onDataRejected(data: DATA)
    abstract fun onDataError(data: DATA)
    abstract fun onDataSent(data: DATA)
    protected abstract fun shouldSendData(data: DATA): Boolean
    abstract fun sendData(data: DATA): WrapperApi<RESPONSE>
    open fun logDataSent(success: Boolean) {}

    interface SendDataCallback : SendDataAsync.SendDataCallback

    override fun inBackground() {

        // With the default limit of 3, three errors in a row make the next call report
        // onMaxRetryReached instead of sending.
        if (retry < retryLimit) {
            // The data is read once, so shouldSendData, sendData and the response handler all see
            // the same value.
            val data = data
            if (shouldSendData(data)) {
                callback.onDataSentStart()
                sendData(data).listening(createResponseHandler(data)).inBackground()
                retry++
            } else {
                // Having nothing left to send ends the loop as a success.
                callback.onAllDataSentOk()
            }
        } else {
            callback.onMaxRetryReached()
        }
    }

    /**
     * The handler captures the batch that was sent, so the hooks receive that exact batch.
     */
    private fun createResponseHandler(data: DATA): WrapperApi.ApiResponse<RESPONSE> =
        object : WrapperApi.ApiResponse<RESPONSE> {

            override fun onSuccessfulResponse(response: RESPONSE?) {
                // Resetting here means the limit counts only consecutive unsuccessful attempts.
                retry = 0
                onDataSent(data)
                callback.onDataBatchSentOk()
                logDataSent(true)

                inBackground()
            }

            override fun onError(code: Int, message: String?) {
                // A 404 is always reported as UNREACHABLE_HOST, whatever the message says.
                if (code != 404) {
                    val dataApiError = DataApiError.get(message)
                    when (dataApiError) {
                        // These two errors count as a rejection rather than a failure. They still
                        // leave the retry count raised, so they count toward the limit.
                        DataApiError.ABORTED, DataApiError.BAD_NETWORK_COUNTRY_ISO -> {
                            onDataRejected(data)
                            callback.onDataBatchRejected()
                        }
                        else -> {
                            onDataError(data)
                            callback.onDataBatchSentError(dataApiError)
                        }
                    }
                } else {
                    onDataError(data)
                    callback.onDataBatchSentError(DataApiError.UNREACHABLE_HOST)
                }

                logDataSent(false)
                Logger.Log.info(message ?: "Error sending data")
                // The loop continues after every error, and only the retry check in inBackground
                // stops it.
                inBackground()
            }

        }
}
