/*
 * Turns a stored token into a usable one. A token counts as valid when its token string is
 * non-empty and its expiry has not passed. An invalid token that has a refresh token is refreshed
 * through the API first. If the result is still not valid, it logs in with the username and
 * password from getAccountInfo. It returns null when both steps fail. lastToken holds the token
 * passed in so that refreshToken can read its refresh value.
 */
package com.zalrobex.user.repository.auth.datasource

import android.text.TextUtils

import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.model.AccountInfoReadable

class GetRemoteTokenDataSource<out ACCOUNT>(
    private val sdkLoginApiCalls: SdkLoginApiCalls,
    private val getAccountInfo: () -> ACCOUNT)
    : RemoteTokenDataSource

        where ACCOUNT : AccountInfoReadable {

    private var lastToken: BasicAccessToken? = null

    override fun getToken(cachedToken: BasicAccessToken): BasicAccessToken? {
        lastToken = cachedToken
        return cachedToken
            .let {
                // A failed refresh yields null, which then fails isTokenValid and falls through to
                // the password login.
                if (shouldRefresh(cachedToken)) {
                    refreshToken()
                } else {
                    it
                }
            }
            .let {
                if (isTokenValid(it)) {
                    it
                } else {
                    loginWithPassword()
                }
            }
    }

    private fun shouldRefresh(token: BasicAccessToken?): Boolean {
        return !isTokenValid(token) && token?.refreshToken != null
    }

    private fun isTokenValid(token: BasicAccessToken?): Boolean {
        return !TextUtils.isEmpty(token?.token) && !isExpired(token)
    }

    private fun isExpired(token: BasicAccessToken?): Boolean {
        // A null token or a missing expiry counts as expired.
        return token?.expireTime?.isBeforeNow() ?: true
    }

    private fun refreshToken(): BasicAccessToken? {
        // A null or empty refresh token skips the API call and returns null.
        return lastToken?.refreshToken?.takeIf { !TextUtils.isEmpty(it) }?.let { refreshToken ->
            sdkLoginApiCalls.refreshToken(SdkLoginApiCalls.GrantType.REFRESH, refreshToken)
                .now()
        }
    }

    private fun loginWithPassword(): BasicAccessToken? {
        val account = getAccountInfo()
        val username = account.username
        val password = account.password
        // Without both a username and a password, no login is attempted.
        return if (username != null && password != null) {
            sdkLoginApiCalls.loginPassword(SdkLoginApiCalls.GrantType.PASSWORD, username, password)
                .now()
        } else {
            null
        }
    }
}
