/*
 * Implements the user login API calls by passing each one to a fallback implementation, except SIM
 * record notifications while wifi is on. Those are wrapped in an Event with client id, operator
 * codes and sdk version, and serialized with Gson for the SimRecord Firehose stream. They are
 * returned as a WrapperApi that either sends through FirehoseDataWrapperApi with the supplied
 * credential or, when FIREHOSE_LOG_ONLY is true, only logs them. Wifi state, credentials and
 * network info come from supplier lambdas read at use time.
 */
package com.zalrobex.user.repository.api

import com.zalrobex.user.domain.AsyncCommandExecutor
import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.caller.amazon.FirehoseDataWrapperApi
import com.zalrobex.user.domain.api.caller.amazon.firehoseTag
import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseDataWrapper
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseStream
import com.zalrobex.user.domain.api.caller.retrofit.Event
import com.zalrobex.user.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.user.domain.api.model.IdentityData
import com.zalrobex.user.domain.api.model.SimCreation
import com.zalrobex.user.domain.api.model.SimSubscriptionStatus
import com.zalrobex.user.domain.api.model.response.AmazonCredentialResponse
import com.zalrobex.user.domain.api.model.response.PaginatedResponse
import com.zalrobex.user.domain.api.model.response.SdkIdentityDataResponse
import com.zalrobex.user.domain.api.model.response.SdkRelationLinePlan
import com.zalrobex.user.domain.api.model.response.SimCreationResponse
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.utils.logger.Logger
import com.google.gson.Gson

/**
 * By default the fallback is a RetrofitUserLoginApiCalls built from the same base URL,
 * interceptors, client id and network info supplier.
 */
class FirehoseUserLoginApiCalls(
    baseUrl: String,
    loginInterceptorsProvider: InterceptorsProvider,
    private val clientId: String,
    private val isWifiOn: () -> Boolean,
    private val getFirehoseCredential: () -> AmazonCredential,
    private val getNetworkInfo: () -> NetworkInfoReadable,
    private val fallbackUserLoginApiCalls: UserLoginApiCalls = RetrofitUserLoginApiCalls(
        baseUrl,
        loginInterceptorsProvider,
        clientId,
        getNetworkInfo
    )
) : UserLoginApiCalls {

    /**
     * Built once from ConverterFactory's shared builder and reused for every Firehose payload.
     */
    private val gson = ConverterFactory.gsonBuilder.create()

    override fun identityData(identityData: IdentityData): WrapperApi<SdkIdentityDataResponse> {
        return fallbackUserLoginApiCalls.identityData(identityData)
    }

    override fun getSdkRelationLinePlan(idRelationWeplanDevice: Int): WrapperApi<PaginatedResponse<SdkRelationLinePlan>> {
        return fallbackUserLoginApiCalls.getSdkRelationLinePlan(idRelationWeplanDevice)
    }

    override fun createSim(simCreation: SimCreation): WrapperApi<SimCreationResponse> {
        return fallbackUserLoginApiCalls.createSim(simCreation)
    }

    override fun notifySimRecord(
        simSubscriptionStatus: SimSubscriptionStatus,
        sdkVersion: Int?
    ): WrapperApi<EmptyDataResponse> {
        // Wifi is checked on every call; with wifi off the record goes through the fallback
        // instead of Firehose.
        return when {
            isWifiOn() ->
                wrapForStream(
                    FirehoseStream.SimRecord,
                    createEvent(simSubscriptionStatus, sdkVersion)
                ).toWrapperApi()
            else -> fallbackUserLoginApiCalls.notifySimRecord(simSubscriptionStatus, sdkVersion)
        }
    }

    override fun getAmazonCredential(): WrapperApi<AmazonCredentialResponse> {
        return fallbackUserLoginApiCalls.getAmazonCredential()
    }

    /**
     * Network info is fetched anew for each event; a null operator leaves mcc, mnc and nci null,
     * and firehose is always set to true here.
     */
    private fun <DATA> createEvent(data: DATA, sdkVersion: Int?): Event<DATA> {
        val networkInfo = getNetworkInfo()
        return Event(
            data = data,
            clientId = clientId,
            mcc = networkInfo.networkOperator?.mcc,
            mnc = networkInfo.networkOperator?.mnc,
            nci = networkInfo.networkOperator?.countryIso,
            firehose = true,
            sdkVersion = sdkVersion
        )
    }

    private fun wrapForStream(stream: FirehoseStream, data: Any): FirehoseDataWrapper<Any> {
        return GsonFirehoseDataWrapper(gson, stream, data)
    }

    private class GsonFirehoseDataWrapper(
        private val gson: Gson,
        override val stream: FirehoseStream,
        private val data: Any
    ) : FirehoseDataWrapper<Any> {
        override val rawData: Any get() = data

        override fun serialize(): String = gson.toJson(data)
    }

    /**
     * When FIREHOSE_LOG_ONLY is false, the credential supplier is handed to FirehoseDataWrapperApi
     * rather than resolved here.
     */
    private fun <DATA> FirehoseDataWrapper<DATA>.toWrapperApi(): WrapperApi<EmptyDataResponse> {
        return when (FIREHOSE_LOG_ONLY) {
            true -> FirehoseLogOnlyWrapperApi(this)
            else -> FirehoseDataWrapperApi(this, getFirehoseCredential)
        }
    }

    /**
     * WrapperApi that sends nothing. now returns an empty response at once, and inBackground logs
     * the stream and serialized payload, then reports an empty success to any callback set through
     * listening.
     */
    private class FirehoseLogOnlyWrapperApi<DATA>(
        private val wrapper: FirehoseDataWrapper<DATA>
    ) : WrapperApi<EmptyDataResponse> {

        private var callback: WrapperApi.ApiResponse<EmptyDataResponse>? = null

        override fun listening(callback: WrapperApi.ApiResponse<EmptyDataResponse>): AsyncCommandExecutor {
            return withCallback(callback)
        }

        override fun now(): EmptyDataResponse {
            return emptyResponse()
        }

        private fun emptyResponse() = EmptyDataResponse()

        /**
         * Stores the callback and returns this object as the executor, so listening must come
         * before inBackground for the callback to fire; otherwise inBackground only logs.
         */
        fun withCallback(callback: WrapperApi.ApiResponse<EmptyDataResponse>): AsyncCommandExecutor {
            this.callback = callback
            return this
        }

        override fun inBackground() {
            Logger.Log.tag(firehoseTag).info("Data to stream ${wrapper.stream} = ${wrapper.serialize()}")
            callback?.onSuccessfulResponse(emptyResponse())
        }
    }
}

// When true, Firehose data is only logged instead of being sent
val FIREHOSE_LOG_ONLY = false
