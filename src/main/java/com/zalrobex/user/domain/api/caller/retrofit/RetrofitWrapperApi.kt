/*
 * Wraps a Retrofit Call so callers can run it synchronously with now() or asynchronously with
 * inBackground(), whose outcome goes to the ApiResponse set by listening(). Successful responses
 * pass their body to onSuccessfulResponse. Error responses are parsed into ErrorResponse and
 * reported with their HTTP code, while network and body-reading failures are reported as 503 with
 * UNREACHABLE_HOST. Subclasses can override notifyError(response) and both notifyErrorToHostApp
 * hooks.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.ErrorResponse
import com.zalrobex.utils.logger.Logger
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Wrapper Api using retrofit.
 */

internal open class RetrofitWrapperApi<BODY>(private val call: Call<BODY>): WrapperApi<BODY> {

    private var callback: WrapperApi.ApiResponse<BODY>? = null

    override fun inBackground() {
        Logger.debug("Retrofit call request")
        // Enqueuing a clone rather than the call itself lets inBackground() run more than once on
        // the same wrapper, and the retry in RetrofitDataWrapperApi relies on that.
        call.clone().enqueue(object: Callback<BODY> {
            override fun onResponse(call: Call<BODY>, response: Response<BODY>) {
                if (response.isSuccessful) {
                    getCallback().onSuccessfulResponse(response.body())
                } else {
                    notifyError(response)
                }
            }

            override fun onFailure(call: Call<BODY>, t: Throwable) {
                notifyError(t)
                notifyErrorToHostApp(t)
            }
        })
    }

    override fun listening(callback: WrapperApi.ApiResponse<BODY>): AsyncCommandExecutor {
        this.callback = callback
        return this
    }

    /**
     * Runs on the calling thread with the wrapped call itself, not a clone.
     */
    override fun now(): BODY? {
        return try {
            val response = call.execute()
            extractBody(response)
        } catch (e: IOException) {
            notifyError(e)
            notifyErrorToHostApp(e)
            Logger.error(e, "Error in Retrofit WrapperApi")
            null
        }
    }

    private fun extractBody(response: Response<BODY>): BODY? {
        return if (response.isSuccessful) {
            response.body()
        } else {
            // The callback gets 503 and UNREACHABLE_HOST here, not the HTTP code, so a 404 reaches
            // onError as 503.
            notifyError(Exception("Response not successful -> msg: ${response.message()}, code: ${response.code()}"))
            null
        }
    }

    protected open fun notifyError(response: Response<BODY>) {
        try {
            val rawError = response.errorBody()?.string() ?: ""

            val errorResponse = parseError(rawError, response.code())
            getCallback().onError(response.code(), errorResponse.message)

            notifyErrorToHostApp(response.code(), rawError)
        }catch (e: IllegalStateException){
            notifyError(e)
        } catch (e: IOException) {
            notifyError(e)
        }
    }

    fun parseError(errorBody: String, code: Int): ErrorResponse {
        return (ErrorResponse.Builder()
                .fromString(errorBody, code)
                .build())
    }

    /**
     * This overload always reports 503, whatever the cause; the throwable is only logged.
     */
    fun notifyError(ex: Throwable? = null) {
        getCallback().onError(503, DataApiError.UNREACHABLE_HOST.error)
        ex?.run { Logger.error(this, "Error sending data") }
    }

    /**
     * Falls back to a no-op listener, so results arriving without listening() are dropped and no
     * null checks are needed.
     */
    fun getCallback(): WrapperApi.ApiResponse<BODY>
            = callback ?: NoOpApiResponse()

    open fun notifyErrorToHostApp(code: Int, rawMessage: String) {
        // ErrorResponse.ABORTED codes are skipped, so aborted calls leave no debug log.
        if (code != ErrorResponse.ABORTED) {
            Logger.debug("Call: ${call.request()}, Response: $code, $rawMessage")
            Logger.debug("Error sending data")
        }
    }

    open fun notifyErrorToHostApp(throwable: Throwable) {
        Logger.error(throwable,"Call: ${call.request()}")
    }

    private class NoOpApiResponse<BODY>: WrapperApi.ApiResponse<BODY> {
        override fun onSuccessfulResponse(body: BODY?) {
            // No-Op
        }

        override fun onError(code: Int, message: String?) {
            // No-Op
        }
    }

}
