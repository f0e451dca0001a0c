/*
 * Lets a caller attach callbacks for an asynchronous data send, as a SendDataCallback object or as
 * separate lambdas wrapped into one. Both listening overloads store the callback in
 * sendDataCallback and return this as the executor, so listening is called before the send runs.
 * Reading callback never yields null, because it falls back to a no-op implementation.
 */
package com.zalrobex.user.domain.api

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.AsyncCommandListener

interface SendDataAsync: AsyncCommandListener<SendDataAsync.SendDataCallback> {

    /**
     * Null until a listening overload runs; while null, each read of callback creates a new no-op
     * instance.
     */
    var sendDataCallback: SendDataCallback?

    val callback: SendDataCallback
        get() = sendDataCallback ?: EmptySendDataCallback()

    override fun listening(callback: SendDataCallback): AsyncCommandExecutor {
        sendDataCallback = callback
        return this
    }

    /**
     * Each stage defaults to doing nothing except maxRetryReached, which callers must pass; a
     * later call replaces any earlier callback.
     */
    fun listening(
        dataSentStart: () -> Unit = {},
        allDataSentOk: () -> Unit = {},
        dataBatchSentOk: () -> Unit = {},
        dataBatchRejected: () -> Unit = {},
        dataBatchSentError: (error: DataApiError) -> Unit = {},
        maxRetryReached: () -> Unit
    ): AsyncCommandExecutor {
        sendDataCallback = object : SendDataCallback {

            override fun onDataSentStart() {
                dataSentStart()
            }

            override fun onAllDataSentOk() {
                allDataSentOk()
            }

            override fun onDataBatchSentOk() {
                dataBatchSentOk()
            }

            override fun onDataBatchRejected() {
                dataBatchRejected()
            }

            override fun onDataBatchSentError(error: DataApiError) {
                dataBatchSentError(error)
            }

            override fun onMaxRetryReached() {
                maxRetryReached()
            }
        }

        return this
    }

    interface SendDataCallback {
        fun onDataSentStart()
        fun onAllDataSentOk()
        fun onDataBatchSentOk()
        fun onDataBatchRejected()
        fun onDataBatchSentError(error: DataApiError)
        fun onMaxRetryReached()
    }

    private class EmptySendDataCallback: SendDataCallback {
        override fun onDataSentStart() {}
        override fun onAllDataSentOk() {}
        override fun onDataBatchSentOk() {}
        override fun onDataBatchRejected() {}
        override fun onDataBatchSentError(error: DataApiError) {}
        override fun onMaxRetryReached() {}
    }
}
