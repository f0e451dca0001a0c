/*
 * Singleton that keeps CoreSdkConfigurationFactory's default, so create always returns a plain
 * SdkConfiguration.
 */
package com.zalrobex.weplansdk.domain.init

import android.content.Context

internal object SdkConfigurationFactory: CoreSdkConfigurationFactory {

    override fun create(
        context: Context,
        sdkData: SdkConfigurationData
    ): SdkConfigurable {

        return super.create(context, sdkData)
    }
}
