/*
 * Looks up the token stored for an account and replaces a stored token with new access token data.
 */
package com.zalrobex.user.repository.auth.datasource

import com.zalrobex.user.domain.auth.BasicAccessToken

interface TokenDataSource<in ACCOUNT, TOKEN> where TOKEN : BasicAccessToken {

    fun getByAccount(account: ACCOUNT): TOKEN?

    fun updateToken(token: TOKEN, newAccessToken: BasicAccessToken)
}
