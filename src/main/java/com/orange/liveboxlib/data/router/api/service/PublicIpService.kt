/*
 * Fetches the public IP address from the api.ipify.org JSON endpoint through a Retrofit service,
 * built from an injected Retrofit.Builder with its own short-timeout OkHttp client.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.Ip

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.http.GET

class PublicIpService @Inject constructor() {

    @Inject
    lateinit var retrofitBuilder: Retrofit.Builder
    /**
     * Built on first access, so retrofitBuilder must already be injected before getIp is first
     * called; later calls reuse the same service.
     */
    private val service by lazy {
        retrofitBuilder
            .baseUrl(BASE_URL)
            .client(getHttpClient().build())
            .build()
            .create(Service::class.java)
    }

    fun getIp(): Single<String> {
        // Errors are swallowed and replaced by an empty string, so the returned Single never fails
        // and callers cannot tell a timeout from another failure.
        return service.getIp()
            .map { it.ip }
            .onErrorReturn { "" }
    }

    private fun getHttpClient(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
    }

    private interface Service {
        @GET("/?format=json")
        fun getIp(): Single<Ip>
    }

    companion object {
        private const val BASE_URL = "https://api.ipify.org"
        /**
         * In seconds, applied separately to connect and to each read, so it bounds neither the
         * whole call nor retries.
         */
        private const val TIMEOUT = 5L
    }
}
