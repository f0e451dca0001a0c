/*
 * Wraps an API call as a command whose result arrives through ApiResponse callbacks.
 */
package com.zalrobex.user.domain.api.caller

import com.zalrobex.user.domain.CommandExecutor

interface WrapperApi<RESPONSE>: CommandExecutor<RESPONSE, WrapperApi.ApiResponse<RESPONSE>> {

    interface ApiResponse<in RESPONSE> {
        /**
         * The response may be null even on success.
         */
        fun onSuccessfulResponse(response: RESPONSE?)
        fun onError(code: Int, message: String?)
    }
}
