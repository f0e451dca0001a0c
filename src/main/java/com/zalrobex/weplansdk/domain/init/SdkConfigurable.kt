/*
 * Contract for an SDK setup: exposes the data API caller and a user check reporting success or a
 * typed error.
 */
package com.zalrobex.weplansdk.domain.init

import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.init.WeplanSdkException

internal interface SdkConfigurable : DataGenerator {
    fun checkUser(
            notifyUserRegistered: () -> Unit,
            notifyError: (WeplanSdkException) -> Unit
    )

    val sdkDataApiCalls: SdkDataApiCalls
}
