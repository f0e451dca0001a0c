/*
 * Stands in for a request that must not be sent: now() only logs and returns null, and
 * inBackground() reports ErrorResponse.ABORTED to the callback stored by listening().
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.api.model.ErrorResponse
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.utils.logger.Logger

/**
 * Fake response: performs no request and reports every call as aborted.
 */

internal class FakeResponse<DATA: Any>: WrapperApi<DATA> {

    private var callback: WrapperApi.ApiResponse<DATA>? = null

    override fun now(): DATA? {
        Logger.info("Petition aborted because data is not valid")
        return null
    }

    override fun listening(callback: WrapperApi.ApiResponse<DATA>): AsyncCommandExecutor {
        this.callback = callback
        return this
    }

    /**
     * If listening() was never called, the callback is null and the abort is reported to no one.
     */
    override fun inBackground() {
        now()
        callback?.onError(ErrorResponse.ABORTED, DataApiError.ABORTED.error)
    }

}
