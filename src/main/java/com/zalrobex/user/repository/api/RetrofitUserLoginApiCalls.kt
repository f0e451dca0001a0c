/*
 * Adapts the Retrofit login service to the UserLoginApiCalls interface. Every request passes
 * through a token interceptor, which adds a LoginVersion header, and then a logger interceptor.
 * Each public call forwards its argument to one RetrofitUserLoginApi method and wraps the
 * resulting call in a WrapperApi. Events sent for SIM records are stamped with this client's id
 * and the operator codes read from getNetworkInfo at the moment of sending.
 */
package com.zalrobex.user.repository.api

import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.caller.retrofit.Event
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitDataWrapperApi
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitServiceCreator
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitUserLoginApi
import com.zalrobex.user.domain.api.caller.retrofit.RetrofitWrapperApi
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

import okhttp3.Interceptor

import retrofit2.Converter

/**
 * getNetworkInfo is a function rather than a value, so each event reads the network state current
 * when it is built.
 */
class RetrofitUserLoginApiCalls(baseUrl: String,
                                loginInterceptorsProvider: InterceptorsProvider,
                                private val clientId: String,
                                private val getNetworkInfo: () -> NetworkInfoReadable): UserLoginApiCalls {

    /**
     * Each request through this interceptor carries the header LoginVersion with the value "27",
     * taken from LOGIN_VERSION.
     */
    private val tokenInterceptor: Interceptor = loginInterceptorsProvider
        .getInterceptor(InterceptorsProvider.Interceptors.Token)
        .addHeader("LoginVersion", LOGIN_VERSION.toString())
        .get()
    private val loggerInterceptor: Interceptor =
        loginInterceptorsProvider.getInterceptor(InterceptorsProvider.Interceptors.Logger).get()

    private val converterFactory: Converter.Factory = ConverterFactory.create()
    /**
     * Kotlin runs property initializers in declaration order, so the interceptors and the
     * converter factory must stay declared above this line; otherwise they would still be null
     * when the service is built.
     */
    private val api = RetrofitServiceCreator<RetrofitUserLoginApi>(converterFactory)
        .intercept(tokenInterceptor)
        .intercept(loggerInterceptor)
        .with(RetrofitUserLoginApi::class.java)
        .with(baseUrl)

    override fun identityData(identityData: IdentityData): WrapperApi<SdkIdentityDataResponse> =
        RetrofitDataWrapperApi(api.sendIdentityData(identityData))

    override fun getSdkRelationLinePlan(idRelationWeplanDevice: Int): WrapperApi<PaginatedResponse<SdkRelationLinePlan>> =
        RetrofitDataWrapperApi(api.getRelationLinePlans(idRelationWeplanDevice))

    override fun createSim(simCreation: SimCreation): WrapperApi<SimCreationResponse> =
            RetrofitDataWrapperApi(api.createSimData(simCreation))

    /**
     * The status is wrapped in an Event that carries the client and operator data, and the Event
     * is what gets sent.
     */
    override fun notifySimRecord(simSubscriptionStatus: SimSubscriptionStatus, sdkVersion: Int?): WrapperApi<EmptyDataResponse> {
        return RetrofitDataWrapperApi(api.sendSimRecord(createEvent(simSubscriptionStatus)))
    }

    /**
     * Unlike the other calls, this one is wrapped with RetrofitWrapperApi instead of
     * RetrofitDataWrapperApi.
     */
    override fun getAmazonCredential(): WrapperApi<AmazonCredentialResponse> = RetrofitWrapperApi(api.getAmazonCredential())

    /**
     * If the network info has no operator, the mcc, mnc and country ISO fields are all null. The
     * boolean field is always false, and sdkVersion is null unless a caller passes it.
     */
    private fun <DATA> createEvent(data: DATA, sdkVersion: Int? = null) =
            getNetworkInfo().let {
                Event(
                    data,
                    clientId,
                    it.networkOperator?.mcc,
                    it.networkOperator?.mnc,
                    it.networkOperator?.countryIso,
                    false,
                    sdkVersion
                )
            }

    companion object {
        private const val LOGIN_VERSION = 27
    }

}
