package com.zalrobex.weplansdk.domain.config.repository

import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable

/**
 * Keeps one configuration: a save replaces the stored one; null until the first save.
 */
interface SdkConfigRepository<CONFIG : SdkConfigReadable> {
    fun getConfig(): CONFIG?
    fun saveConfig(sdkConfig: SdkConfigReadable)
}
