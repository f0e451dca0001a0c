/*
 * Wraps a config data source so the client id and secret are encrypted on save and decrypted on
 * read, using the given cypher. The class also exposes that cypher's methods through delegation.
 * Saving clears the source before writing, so the new config replaces the old one.
 */
package com.zalrobex.weplansdk.repository.config

import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable
import com.zalrobex.weplansdk.domain.config.repository.SdkConfigRepository
import com.zalrobex.weplansdk.repository.config.datasource.SdkConfigDataSource
import com.zalrobex.user.utils.cryptography.Cypher

internal class EncryptedSdkConfigRepository<CONFIG: SdkConfigReadable>(
    private val sdkConfigDataSource: SdkConfigDataSource<CONFIG>,
    private val cypher: Cypher<String, String>
) : SdkConfigRepository<CONFIG>, Cypher<String, String>
        by cypher {

    /**
     * A null from the source stays null; otherwise the decrypted copy is turned into a CONFIG by
     * the source's create.
     */
    override fun getConfig(): CONFIG?
            = sdkConfigDataSource.get()?.run {
            sdkConfigDataSource.create(DecryptedSdkConfig(this))
    }

    override fun saveConfig(sdkConfig: SdkConfigReadable) {
        sdkConfigDataSource.clear()
        sdkConfigDataSource.save(EncryptedSdkConfig(sdkConfig))
    }

    /**
     * Inner classes capture the outer instance, which is how encrypt and decrypt here reach the
     * delegated cypher.
     */
    private inner class EncryptedSdkConfig(originalSdkConfig: SdkConfigReadable): SdkConfigReadable {
        override val clientId: String = encrypt(originalSdkConfig.clientId)
        override val clientSecret: String = encrypt(originalSdkConfig.clientSecret)
    }

    private inner class DecryptedSdkConfig(encryptedSdkConfig: SdkConfigReadable): SdkConfigReadable {
        override val clientId: String = decrypt(encryptedSdkConfig.clientId)
        override val clientSecret: String = decrypt(encryptedSdkConfig.clientSecret)
    }
}
