/*
 * Implements SdkLoginApiCalls on top of a Retrofit service that is built once, in the constructor,
 * from the given base URL and two interceptors taken from the provider. Each call method only
 * creates a Retrofit Call and wraps it in a RetrofitWrapperApi. Nothing is sent until the caller
 * runs now() or inBackground() on the wrapper.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls.GrantType
import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.api.model.LoginResponse
import com.zalrobex.user.domain.api.model.RegisterAnonymousUserResponse
import okhttp3.Interceptor

/**
 * Login api implementation using retrofit.
 */
internal class RetrofitSdkLoginApiCalls(baseUrl: String, loginInterceptorsProvider: InterceptorsProvider): SdkLoginApiCalls {

    private val loginInterceptor: Interceptor = loginInterceptorsProvider.getInterceptor(InterceptorsProvider.Interceptors.Login).get()

    private val loggerInterceptor: Interceptor = loginInterceptorsProvider.getInterceptor(InterceptorsProvider.Interceptors.Logger).get()

    /**
     * The login interceptor is added before the logger. OkHttp runs application interceptors in
     * the order they were added, so the logger sees the request after the login interceptor has
     * handled it.
     */
    private val api: RetrofitSdkLoginApi
            = RetrofitServiceCreator<RetrofitSdkLoginApi>()
            .intercept(loginInterceptor)
            .intercept(loggerInterceptor)
            .with(RetrofitSdkLoginApi::class.java).with(baseUrl)


    override fun loginPassword(grantType: GrantType, username: String, password: String)
            : WrapperApi<LoginResponse> {

        return RetrofitWrapperApi(api.loginPassword(grantType, username, password))
    }

    override fun registerAnonymousUser(grantType: GrantType): WrapperApi<RegisterAnonymousUserResponse>
            = RetrofitWrapperApi(api.registerAnonymousUser(grantType))


    override fun loginUserDeviceId(grantType: GrantType, userDeviceId: String, idWeplanAccount: Int): WrapperApi<LoginResponse> {
        return RetrofitWrapperApi(api.loginUserDeviceId(grantType, userDeviceId, idWeplanAccount))
    }

    override fun refreshToken(
        grantType: GrantType,
        refreshToken: String
    ): WrapperApi<LoginResponse> {
        return RetrofitWrapperApi(api.refreshToken(grantType, refreshToken))
    }
}
