/*
 * Builds the config repository on the SQL config data source, with a Base64Cypher doing the
 * encrypt and decrypt steps for the stored client credentials.
 */
package com.zalrobex.weplansdk.repository.config

import android.content.Context

import com.zalrobex.weplansdk.domain.config.repository.SdkConfigRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlSdkConfigDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig
import com.zalrobex.user.utils.cryptography.Base64Cypher

internal class SdkConfigRepositoryFactory {
    companion object {

        /**
         * Each call creates new instances; nothing is cached between calls.
         */
        fun create(context: Context): SdkConfigRepository<SdkConfig> {
            val base64Cypher = Base64Cypher()
            val sdkConfigDataSource = SqlSdkConfigDataSource(context)
            return EncryptedSdkConfigRepository(sdkConfigDataSource, base64Cypher)
        }
    }
}
