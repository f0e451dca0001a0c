/*
 * Storage for a config: read it, build a CONFIG from any readable config, save one, or clear.
 */
package com.zalrobex.weplansdk.repository.config.datasource

import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable

interface SdkConfigDataSource<CONFIG> {
    fun get(): CONFIG?
    fun create(config: SdkConfigReadable): CONFIG?
    fun save(config: SdkConfigReadable)
    fun clear()
}
