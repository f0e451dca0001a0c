/*
 * Holds the login reply deserialized by Gson and exposes it as a BasicAccessToken: the token,
 * refresh token, type and expiry are read through getters over the raw JSON fields, which only
 * deserialization can set because their setters are private.
 */
package com.zalrobex.user.domain.api.model

import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.utils.date.WeplanDate
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginResponse: BasicAccessToken {
    @Expose
    @SerializedName(SerializationNames.TOKEN)
    var accessToken: String? = null
        private set

    @Expose
    @SerializedName(SerializationNames.REFRESH_TOKEN)
    override var refreshToken: String? = null
        private set

    /**
     * Epoch milliseconds from the expiresAt key; it stays 0 when Gson leaves it unset, so
     * expireTime then wraps 0.
     */
    @Expose
    @SerializedName(SerializationNames.EXPIRE_TIME)
    var expireTimeInMillis: Long = 0
        private set

    @Expose
    @SerializedName(SerializationNames.TOKEN_TYPE)
    private var tokenType: String? = null

    val rawRefreshToken: String? get() = refreshToken
    val rawType: String? get() = tokenType
    override val token: String? get() = accessToken
    override val expireTime: WeplanDate get() = WeplanDate(expireTimeInMillis)
    override val type: String? get() = rawType

    object SerializationNames {
        const val TOKEN = "accessToken"
        const val REFRESH_TOKEN = "refreshToken"
        const val EXPIRE_TIME = "expiresAt"
        const val TOKEN_TYPE = "tokenType"
    }

}
