/*
 * Hands out the OkHttp interceptors for the three kinds named by InterceptorsProvider, each
 * wrapped as a WeplanInterceptor. Login adds client credentials to form requests, Token adds the
 * account's authorization or passes requests through when no account repository is given, and
 * Logger logs full bodies. Login, token and logger are each built once, on first request.
 */
package com.zalrobex.user.domain.api.interceptor

import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class DataInterceptorsProvider<ACCOUNT : Any, NEW_ACCOUNT : Any>(
    apiClientId: String,
    apiClientSecret: String,
    private val sdkAccountRepository: SdkAccountRepository<ACCOUNT, in NEW_ACCOUNT>? = null,
    private val getNetworkInfo: () -> NetworkInfoReadable
) : InterceptorsProvider {

    private val login: LoginInterceptor by lazy {
        LoginInterceptor(apiClientId, apiClientSecret)
    }

    /**
     * Built lazily so the repository and network lookup are only wired up when a token interceptor
     * is first asked for.
     */
    private val token: WeplanInterceptor<Interceptor> by lazy {
        createTokenInterceptor()
    }

    private val logger: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor(
            TimberHttpLogger()
        ).setLevel(HttpLoggingInterceptor.Level.BODY)
    }

    private fun createTokenInterceptor(): WeplanInterceptor<Interceptor> {
        // Without an account repository there is no token to add, so requests go through
        // untouched.
        return sdkAccountRepository?.let { accountRepository ->
            TokenInterceptor(accountRepository, getNetworkInfo)
        } ?: PassThroughInterceptor()
    }

    override fun getInterceptor(interceptorType: InterceptorsProvider.Interceptors): WeplanInterceptor<Interceptor> {
        return when (interceptorType) {
            InterceptorsProvider.Interceptors.Login -> login
            InterceptorsProvider.Interceptors.Token -> token
            // A new holder is made on each call, but all of them wrap the same logger instance.
            InterceptorsProvider.Interceptors.Logger -> InterceptorHolder(logger)
        }
    }

    private inner class PassThroughInterceptor : WeplanInterceptor<Interceptor>(), Interceptor {

        override fun get(): Interceptor = this

        override fun intercept(chain: Interceptor.Chain): Response {
            return chain.proceed(chain.request())
        }
    }

    /**
     * Adapts an interceptor that is not itself a WeplanInterceptor, such as OkHttp's logging
     * interceptor.
     */
    private class InterceptorHolder(private val wrapped: Interceptor) :
        WeplanInterceptor<Interceptor>() {
        override fun get(): Interceptor = wrapped
    }

}
