/*
 * Persists and reads the SDK configuration as an ORMLite SdkConfig row. save turns any
 * SdkConfigReadable into a new SdkConfig with create and passes it to saveRaw. get returns
 * whatever getFirst yields, or null.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context

import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable
import com.zalrobex.weplansdk.repository.config.datasource.SdkConfigDataSource
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig

internal class SqlSdkConfigDataSource(context: Context):
        SqlBasicDataSource<SdkConfigReadable,SdkConfig>(context, SdkConfig::class.java),
        SdkConfigDataSource<SdkConfig> {

    override fun save(config: SdkConfigReadable) {
        saveRaw(create(config))
    }

    override fun get(): SdkConfig? {
        return getFirst()
    }

    override fun create(config: SdkConfigReadable): SdkConfig {
        return SdkConfig().invoke(config)
    }

}
