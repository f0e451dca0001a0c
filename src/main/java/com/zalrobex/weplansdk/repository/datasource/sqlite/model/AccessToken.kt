/*
 * ORMLite entity for the access_token table, tied through a foreign key to its owning AccountInfo
 * row. A new instance is attached to its account with invoke, then filled from any
 * BasicAccessToken with updateToken. The expiry is stored as epoch milliseconds and exposed as a
 * WeplanDate.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.utils.date.WeplanDate
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "access_token")
internal class AccessToken: BasicAccessToken, (AccountInfo) -> AccessToken {

    object Field {
        const val ID = "_id"
        const val ID_ACCOUNT_INFO = "id_account_info"
        const val TOKEN = "token"
        const val REFRESH_TOKEN = "refresh_token"
        const val EXPIRE_TIME = "expire_time"
        const val TYPE = "type"
    }

    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    var id: Int = 0
        private set

    /**
     * Must be set through invoke before the row is written, because the column is not nullable.
     * Reading it earlier throws, since it is lateinit.
     */
    @DatabaseField(canBeNull = false, columnName = Field.ID_ACCOUNT_INFO, foreign = true)
    private lateinit var accountInfo: AccountInfo

    @DatabaseField(columnName = Field.TOKEN)
    override var token: String? = null
        private set

    @DatabaseField(columnName = Field.REFRESH_TOKEN)
    override var refreshToken: String? = null
        private set

    /**
     * Stays 0 until updateToken runs, so expireTime is then WeplanDate(0).
     */
    @DatabaseField(columnName = Field.EXPIRE_TIME)
    private var expireTimeInMillis: Long = 0

    @DatabaseField(columnName = Field.TYPE)
    override var type: String? = null
        private set

    override val expireTime: WeplanDate
        get() = WeplanDate(expireTimeInMillis)

    override fun hasExpired(): Boolean = super<BasicAccessToken>.hasExpired()

    /**
     * Returns the same instance, so creation and updateToken can be chained.
     */
    override fun invoke(accountInfo: AccountInfo): AccessToken {
        this.accountInfo = accountInfo
        return this
    }

    /**
     * Leaves id and accountInfo unchanged, so saving afterwards overwrites the token fields of the
     * same row for the same account.
     */
    fun updateToken(accessToken: BasicAccessToken) {
        this.token = accessToken.token
        this.refreshToken = accessToken.refreshToken
        this.expireTimeInMillis = accessToken.expireTime.millis
        this.type = accessToken.type
    }


}
