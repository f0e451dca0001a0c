/*
 * Carries the network info supplier and client credentials that configuration factories pass on.
 */
package com.zalrobex.weplansdk.domain.init

import com.zalrobex.user.domain.sim.model.NetworkInfoReadable

internal class SdkConfigurationData(
        val getNetworkInfo: () -> NetworkInfoReadable,
        val clientId: String,
        val clientSecret: String
)
