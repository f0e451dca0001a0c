/*
 * Reports a snapshot of SIM subscription status to a remote API and tells the caller whether it
 * went through. send builds the status from the current account id, the permission check and the
 * repository, then fires the request in the background. The caller's callback receives true on a
 * successful response and false on an error.
 */
package com.zalrobex.user.domain.sim.usecase

import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.logger.Logger

class SyncSimRecord(
    private val simRepository: SimRepository,
    private val getCurrentExtraData: () -> AccountExtraDataReadable,
    private val hasPhoneStatsPermission: () -> Boolean,
    private val dataApiCalls: UserLoginApiCalls,
    private val sdkVersion: Int? = null
) {

    /**
     * sdkVersion is passed along with every status notification; it defaults to null.
     */
    private val notifyStatusCall = { status: SimSubscriptionStatus ->
        dataApiCalls.notifySimRecord(status, sdkVersion)
    }

    /**
     * Returns at once; the callback runs later, when the background request finishes.
     */
    fun send(callback: (sent: Boolean) -> Unit) {
        val status =
            SimSubscriptionStatus(
                getCurrentExtraData().weplanAccountId,
                hasPhoneStatsPermission(),
                simRepository
            )
        StatusRecordSender(status, notifyStatusCall, callback).send()
    }

    private class StatusRecordSender(
        private val status: SimSubscriptionStatus,
        private val apiCall: (SimSubscriptionStatus) -> WrapperApi<EmptyDataResponse>,
        private val callback: (sent: Boolean) -> Unit
    ) {
        fun send() {
            Logger.info("Sending SimSunscription status Record")
            apiCall(status).listening(StatusResponseCallback(callback)).inBackground()
        }

        private class StatusResponseCallback(
            private val callback: (sent: Boolean) -> Unit
        ) : WrapperApi.ApiResponse<EmptyDataResponse> {
            override fun onSuccessfulResponse(response: EmptyDataResponse?) {
                handleResponse(response)
            }

            fun handleResponse(response: EmptyDataResponse?) {
                // The response argument is never read, so a success with a null body still reports
                // true.
                callback.invoke(true)
            }

            override fun onError(code: Int, message: String?) {
                Logger.info("Error trying to send a new sim subscription status record")
                callback.invoke(false)
            }
        }
    }
}
