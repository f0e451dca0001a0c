/*
 * Declares the login and registration calls, each returning a WrapperApi that the caller executes,
 * together with the grant types, endpoint paths and parameter names these requests use.
 */
package com.zalrobex.user.domain.api.caller

import com.zalrobex.user.domain.api.model.LoginResponse
import com.zalrobex.user.domain.api.model.RegisterAnonymousUserResponse

interface SdkLoginApiCalls {

    enum class GrantType(val value: String) {
        PASSWORD("password"),
        SDK("sdk"),
        REFRESH("refresh"),
        EMAIL("email"),
        USER_DEVICE_ID("user_device_id");

        /**
         * Returns the lowercase value, so USER_DEVICE_ID becomes "user_device_id" wherever the
         * enum is turned into a string.
         */
        override fun toString(): String {
            return this.value
        }
    }

    object Endpoint {
        const val Login: String = "oauth/token"
        const val Register: String = "oauth/register"
    }

    object Params {
        const val USER_DEVICE_ID: String = "user_device_id"
        /**
         * This key has no explicit type, unlike the others; String is inferred from the literal.
         */
        const val WEPLAN_ACCOUNT = "weplan_account_id"
        const val USERNAME: String = "username"
        const val PASSWORD: String = "password"
        const val GRANT_TYPE: String = "grant_type"
        const val REFRESH_TOKEN = "refresh_token"
    }

    @Deprecated("Not necessary")
    fun loginUserDeviceId(grantType: GrantType, userDeviceId: String, idWeplanAccount: Int): WrapperApi<LoginResponse>
    fun loginPassword(grantType: GrantType, username: String, password: String): WrapperApi<LoginResponse>
    fun refreshToken(grantType: GrantType, refreshToken: String): WrapperApi<LoginResponse>
    /**
     * Takes only a grant type, with no username, password or token.
     */
    fun registerAnonymousUser(grantType: GrantType): WrapperApi<RegisterAnonymousUserResponse>
}
