/*
 * By default getToken returns null, so implementations that do not override it never supply a
 * token.
 */
package com.zalrobex.user.repository.auth.datasource

import com.zalrobex.user.domain.auth.BasicAccessToken

interface RemoteTokenDataSource {

    fun getToken(cachedToken: BasicAccessToken): BasicAccessToken? {
        return null
    }
}
