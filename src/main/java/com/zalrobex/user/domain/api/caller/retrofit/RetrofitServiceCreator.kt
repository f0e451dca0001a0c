/*
 * Builds a Retrofit service through a fixed chain: optional interceptors, then the service class,
 * then the base URL, after which create() assembles the OkHttp client and the Retrofit instance.
 * The steps must run in that order because serviceClass and baseUrl are lateinit and are read only
 * when DataServiceCreator is built and create() runs. Skipping one throws
 * UninitializedPropertyAccessException.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.user.domain.api.caller.retrofit.converter.NullOnEmptyConverterFactory
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Service creator for Retrofit services. Uses builder pattern.
 */
class RetrofitServiceCreator<Service>(private val converterFactory: Converter.Factory = ConverterFactory.create()) {

    private lateinit var serviceClass: Class<Service>

    private lateinit var baseUrl: String

    /**
     * Read only in create(), so interceptors added at any time before it are applied, in insertion
     * order.
     */
    private var interceptorList: MutableList<Interceptor> = LinkedList()

    fun addInterceptor(interceptor: Interceptor): RetrofitServiceCreator<Service> {
        interceptorList.add(interceptor)
        return this
    }

    fun intercept(interceptor: Interceptor) = addInterceptor(interceptor)

    fun withService(serviceClass: Class<Service>): AddUrl {
        this.serviceClass = serviceClass
        return AddUrl()
    }

    fun with(serviceClass: Class<Service>) = withService(serviceClass)

    inner class AddUrl {

        fun withBaseUrl(url: String): DataServiceCreator {
            this@RetrofitServiceCreator.baseUrl = url
            return DataServiceCreator()
        }

        fun with(url: String): Service
                = withBaseUrl(url).create()

    }

    inner class DataServiceCreator {

        private val clientBuilder: OkHttpClient.Builder = createClientBuilder()

        /**
         * Built when DataServiceCreator is constructed, after withBaseUrl has set baseUrl.
         * NullOnEmptyConverterFactory is registered first, so Retrofit asks it before the supplied
         * factory when picking a body converter.
         */
        private val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(NullOnEmptyConverterFactory())
                .addConverterFactory(converterFactory)

        private fun createClientBuilder(): OkHttpClient.Builder {
            // Connect, read and write each time out after 30 seconds.
            return OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
        }


        fun create(): Service {
            interceptorList.forEach { clientBuilder.addInterceptor(it) }

            return retrofitBuilder
                    .client(clientBuilder.build())
                    .build()
                    .create(serviceClass)

        }
    }

}
