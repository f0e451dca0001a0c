/*
 * Sets up the SDK with an externally supplied account repository: construction initializes
 * UserManager with it, then builds the data API caller from the interceptors UserManager provides.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context
import com.zalrobex.user.domain.api.interceptor.InterceptorsProvider
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.repository.api.SdkDataApiCallsRepositoryFactory

internal class ExtendedSdkConfiguration<ACCOUNT, NEW_ACCOUNT>(
    context: Context,
    accountRepository: SdkAccountRepository<ACCOUNT, in NEW_ACCOUNT>,
    getNetworkInfo: () -> NetworkInfoReadable,
    clientId: String,
    clientSecret: String,
): SdkConfigurable {

    /**
     * Assigned in the init block and read by the sdkDataApiCalls initializer below; Kotlin runs
     * these in declaration order, so the init block must stay above that property.
     */
    private val interceptorProvider: InterceptorsProvider

    override val callbackList = mutableListOf<() -> Unit>()

    init {
        UserManager.init(
            context = context,
            baseUrl = baseUrl,
            clientId = clientId,
            clientSecret = clientSecret,
            getNetworkInfo = getNetworkInfo,
            externalAccountRepository = accountRepository
        )

        interceptorProvider = UserManager.getInterceptorProvider()
    }

    /**
     * Uses the client id as the API token, alongside the shared base URL.
     */
    override val sdkDataApiCalls: SdkDataApiCalls =
        SdkDataApiCallsRepositoryFactory.get(
            context = context,
            baseUrl = baseUrl,
            token = clientId,
            interceptorProvider = interceptorProvider,
            getNetworkInfo = getNetworkInfo
        )

    /**
     * Invokes neither callback and starts no registration.
     */
    override fun checkUser(
        notifyUserRegistered: () -> Unit,
        notifyError: (WeplanSdkException) -> Unit,
    ) {
    }
}
