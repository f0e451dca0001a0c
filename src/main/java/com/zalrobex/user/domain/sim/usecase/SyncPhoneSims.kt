/*
 * Registers phone SIMs that have no matching sdk subscription with a remote API, and on success
 * stores each one as a new sdk subscription. sync picks phone SIMs whose non-empty subscriberId is
 * missing from the sdk list. It then sends one asynchronous creation request per SIM, carrying the
 * current account extra data. Each success callback writes the returned ids back through the
 * repository; errors are only logged.
 */
package com.zalrobex.user.domain.sim.usecase

import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.response.SimCreationResponse
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.logger.Logger

class SyncPhoneSims(
    private val simRepository: SimRepository,
    private val getCurrentExtraData: () -> AccountExtraDataReadable,
    private val dataApiCalls: UserLoginApiCalls
) {

    /**
     * Wraps the API call as a function, so each request object receives only this function rather
     * than the whole API caller.
     */
    private val createSimCall = { sim: SimCreation ->
        dataApiCalls.createSim(sim)
    }

    fun sync() {

        // Extra data is fetched again for every SIM, so each request carries the value that is
        // current when that request is built.
        getUnsyncedPhoneSims().forEach { phoneSim ->
            SendSimCreationRequest(getCurrentExtraData(), phoneSim, simRepository, createSimCall).send()
        }
    }

    private fun getUnsyncedPhoneSims(): List<PhoneSimSubscription> {

        val sims = simRepository.phoneSimSubscriptionList
        val syncedSubscriberIds = simRepository.sdkSimSubscriptionList.map { it.subscriberId }

        // Empty subscriberIds are skipped. For example, phone ids ["a", "", "b"] checked against
        // sdk ids ["a"] leave only the "b" SIM.
        return sims.filter { it.subscriberId.isNotEmpty() && !syncedSubscriberIds.contains(it.subscriberId) }
    }

    private class SendSimCreationRequest(
        accountExtraDataReadable: AccountExtraDataReadable,
        phoneSimSubscription: PhoneSimSubscription,
        private val simRepository: SimRepository,
        private val apiCall: (SimCreation) -> WrapperApi<SimCreationResponse>
    ) {
        private val simCreation = SimCreation(accountExtraDataReadable, phoneSimSubscription)

        fun send() {
            Logger.info("Requesting RWD and RLP for sim ${simCreation.sim.rawData.subscriberId}")
            // The request runs in the background, so send returns before the callback fires.
            apiCall(simCreation).listening(SimCallback(simRepository, simCreation)).inBackground()
        }

        class SimCallback(
            private val simRepository: SimRepository,
            private val dataSent: SimCreation
        ) : WrapperApi.ApiResponse<SimCreationResponse> {
            override fun onSuccessfulResponse(response: SimCreationResponse?) {
                // A null response body is ignored, and nothing is stored.
                response?.let {
                    val accountExtraData = SimCreationExtraData(dataSent, it)
                    simRepository.create(dataSent.sim.rawData, accountExtraData)
                    Logger.info("New sim created with rwd: ${accountExtraData.relationWeplanDeviceId} and rlp: ${accountExtraData.relationLinePlanId}")
                }
            }

            override fun onError(code: Int, message: String?) {
                Logger.info("Can not create RWD and RLP for sim ${dataSent.sim.rawData.subscriberId}")
            }

            private class SimCreationExtraData(
                private val simCreation: SimCreation,
                private val simCreationResponse: SimCreationResponse
            ) : AccountExtraDataReadable {
                /**
                 * The account id comes from the request that was sent; the two relation ids come
                 * from the server response.
                 */
                override val weplanAccountId: Int
                    get() = simCreation.weplanAccountId

                override val relationLinePlanId: Int
                    get() = simCreationResponse.relationLinePlan.id

                override val relationWeplanDeviceId: Int
                    get() = simCreationResponse.relationWeplanDevice.id
            }
        }
    }
}
