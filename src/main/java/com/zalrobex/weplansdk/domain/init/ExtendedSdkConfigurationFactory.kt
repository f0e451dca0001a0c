/*
 * Chooses the configuration: when ExtendedSdk holds an account repository, create builds an
 * ExtendedSdkConfiguration around it; otherwise it falls back to a plain SdkConfiguration.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context

internal interface ExtendedSdkConfigurationFactory {

    fun create(
        context: Context,
        sdkData: SdkConfigurationData
    ): SdkConfigurable {

        // Read at call time: setAccountRepository must run before create to take the extended
        // path.
        return ExtendedSdk.accountRepository?.let { accountRepository ->
            ExtendedSdkConfiguration(
                context = context,
                accountRepository = accountRepository,
                getNetworkInfo = sdkData.getNetworkInfo,
                clientId = sdkData.clientId,
                clientSecret = sdkData.clientSecret,
            )
        } ?: SdkConfiguration(
            context = context,
            getNetworkInfo = sdkData.getNetworkInfo,
            clientId = sdkData.clientId,
            clientSecret = sdkData.clientSecret,
        )
    }
}
