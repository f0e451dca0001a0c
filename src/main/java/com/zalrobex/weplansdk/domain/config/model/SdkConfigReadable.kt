package com.zalrobex.weplansdk.domain.config.model

/**
 * The SDK's API credentials, as the host app gave them.
 */
interface SdkConfigReadable {
    val clientId: String
    val clientSecret: String
}
