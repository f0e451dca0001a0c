/*
 * Maps one sdk_config row through ORMLite, storing a client id and secret in nullable columns that
 * the SdkConfigReadable getters expose as non-null strings. Calling the instance with another
 * SdkConfigReadable fills the row from it.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.weplansdk.domain.config.model.SdkConfigReadable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sdk_config")
internal class SdkConfig : SdkConfigReadable, Function1<SdkConfigReadable, SdkConfig> {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = Field.ID)
    private var id: Int = 0

    @DatabaseField(columnName = Field.CLIENT_ID)
    private var clientIdValue: String? = null
    override val clientId: String
        get() = clientIdValue ?: ""

    @DatabaseField(columnName = Field.CLIENT_SECRET)
    private var clientSecretValue: String? = null
    override val clientSecret: String
        get() = clientSecretValue ?: ""

    /**
     * Overwrites both columns on this same instance and returns it, so no new row object is
     * created; the generated id is left as it was.
     */
    override fun invoke(sdkConfigReadable: SdkConfigReadable): SdkConfig {
        clientIdValue = sdkConfigReadable.clientId
        clientSecretValue = sdkConfigReadable.clientSecret
        return this
    }

    internal object Field {
        const val ID = "_id"
        const val CLIENT_ID = "client_id"
        const val CLIENT_SECRET = "client_secret"
    }
}
