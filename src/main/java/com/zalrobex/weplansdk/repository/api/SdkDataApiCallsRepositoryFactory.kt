package com.zalrobex.weplansdk.repository.api

import android.content.Context
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls

internal object SdkDataApiCallsRepositoryFactory {

    /**
     * The data API over Retrofit at baseUrl; the token (the SDK's client id) goes with each call.
     */
    fun get(
        context: Context,
        baseUrl: String,
        token: String,
        interceptorProvider: InterceptorsProvider,
        getNetworkInfo: () -> NetworkInfoReadable
    ): SdkDataApiCalls = RetrofitSdkDataApiCalls(baseUrl, token, interceptorProvider)
}
