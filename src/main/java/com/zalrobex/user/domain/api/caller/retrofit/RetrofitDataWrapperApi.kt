/*
 * Extends the Retrofit wrapper with one automatic retry. When an error response parses to
 * DataApiError.UNAUTHORIZED, the access token is invalidated and the same request is sent again in
 * the background. The base inBackground() clones the call, which lets the request be enqueued a
 * second time.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.DataApiError
import com.zalrobex.user.domain.api.caller.DataWrapperApi
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.auth.usecase.UserManager
import java.io.IOException
import retrofit2.Call
import retrofit2.Response

/**
 * Wrapper Api using retrofit.
 */

internal class RetrofitDataWrapperApi<BODY>(call: Call<BODY>): RetrofitWrapperApi<BODY>(call), DataWrapperApi<BODY> {

    /**
     * Cleared before the retry and never set back, so a second UNAUTHORIZED from this instance
     * goes to the callback instead of looping.
     */
    private var refreshAllowed: Boolean = true

    private fun disableRetry(): WrapperApi<BODY> {
        refreshAllowed = false
        return this
    }

    override fun notifyError(response: Response<BODY>) {
        try {
            val rawError = response.errorBody()?.string() ?: ""

            val errorResponse = parseError(rawError, response.code())

            if (isRetryableUnauthorized(DataApiError.get(errorResponse.message))) {
                invalidateAccessToken()
                disableRetry().inBackground()
            } else {
                getCallback().onError(response.code(), errorResponse.message)
                notifyErrorToHostApp(response.code(), rawError)
            }
        } catch (e: IllegalStateException) {
            notifyError(e)
            notifyErrorToHostApp(e)
        } catch (e: IOException) {
            notifyError(e)
            notifyErrorToHostApp(e)
        }
    }

    private fun isRetryableUnauthorized(e: DataApiError) = refreshAllowed && e == DataApiError.UNAUTHORIZED

    override fun invalidateAccessToken() {
        UserManager.invalidateAccessToken()
    }
}
