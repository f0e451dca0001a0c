/*
 * Default create turns the context and configuration data into a plain SdkConfiguration;
 * implementers inherit it unless they override create.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context

internal interface CoreSdkConfigurationFactory {

    fun create(
        context: Context,
        sdkData: SdkConfigurationData
    ): SdkConfigurable {

        return SdkConfiguration(
            context = context,
            getNetworkInfo = sdkData.getNetworkInfo,
            clientId = sdkData.clientId,
            clientSecret = sdkData.clientSecret
        )
    }
}
