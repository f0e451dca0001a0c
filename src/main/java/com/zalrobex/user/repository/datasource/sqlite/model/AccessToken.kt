/*
 * Maps one row of the ORMLite table "access_token", which holds a token, a refresh token, an
 * expiry and a type, plus a foreign key to the AccountInfo row that owns it. The expiry is stored
 * as a millisecond count and handed out as a WeplanDate. updateToken overwrites the token values
 * from any BasicAccessToken. invoke sets the owner and returns the same object, so the two calls
 * can be chained before the entity is saved.
 */
package com.zalrobex.user.repository.datasource.sqlite.model

import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.utils.date.WeplanDate
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "access_token")
internal class AccessToken : BasicAccessToken, (AccountInfo) -> AccessToken {

    object Field {
        const val ID = "_id"
        const val ID_ACCOUNT_INFO = "id_account_info"
        const val TOKEN = "token"
        const val REFRESH_TOKEN = "refresh_token"
        const val EXPIRE_TIME = "expire_time"
        const val TYPE = "type"
    }

    /**
     * Stays 0 until the database generates a value; allowGeneratedIdInsert also lets a row be
     * inserted with a non-zero id already set.
     */
    @DatabaseField(generatedId = true, columnName = Field.ID, allowGeneratedIdInsert = true)
    var id: Int = 0
        private set

    /**
     * Only the owner's id goes into id_account_info; the column is non-null, so invoke has to set
     * the owner before the row is written.
     */
    @DatabaseField(columnName = Field.ID_ACCOUNT_INFO, foreign = true, canBeNull = false)
    private lateinit var accountInfo: AccountInfo

    @DatabaseField(columnName = Field.REFRESH_TOKEN)
    override var refreshToken: String? = null
        private set

    @DatabaseField(columnName = Field.TOKEN)
    override var token: String? = null
        private set

    @DatabaseField(columnName = Field.EXPIRE_TIME)
    private var expireTimeInMillis: Long = 0L

    @DatabaseField(columnName = Field.TYPE)
    override var type: String? = null
        private set

    /**
     * A new WeplanDate is built on every read; it wraps 0 until updateToken runs.
     */
    override val expireTime: WeplanDate
        get() = WeplanDate(expireTimeInMillis)

    /**
     * Leaves id and accountInfo untouched, so an updated row keeps its identity and its owner.
     */
    fun updateToken(accessToken: BasicAccessToken) {
        token = accessToken.token
        refreshToken = accessToken.refreshToken
        expireTimeInMillis = accessToken.expireTime.millis
        type = accessToken.type
    }

    // Links this token to its owning account
    override fun invoke(accountInfo: AccountInfo): AccessToken {
        this.accountInfo = accountInfo
        return this
    }

}
