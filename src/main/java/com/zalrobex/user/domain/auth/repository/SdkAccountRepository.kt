/*
 * Contract for an account store that is generic over the account type and over the data used to
 * create an account. Each default "current" method calls getCurrentAccount and delegates to the
 * matching per-account method. Implementers therefore supply only the per-account versions.
 * Besides reading tokens in get and peek forms, the contract covers invalidating tokens,
 * credentials and cache, and storing a new token. It also covers creating an account from lazily
 * supplied data and reading or updating extra data and opt-in.
 */
package com.zalrobex.user.domain.auth.repository

import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

interface SdkAccountRepository<ACCOUNT_TYPE, in NEW_ACCOUNT_DATA> {
    fun getCurrentAccount(): ACCOUNT_TYPE

    fun getCurrentAccessToken(): BasicAccessToken? {
        return getAccessToken(getCurrentAccount())
    }

    fun getAccessToken(account: ACCOUNT_TYPE): BasicAccessToken?

    fun peekCurrentAccessToken(): BasicAccessToken? = peekAccessToken(getCurrentAccount())

    fun peekAccessToken(account: ACCOUNT_TYPE): BasicAccessToken?

    fun invalidateCurrentToken() = invalidateToken(getCurrentAccount())

    fun invalidateToken(account: ACCOUNT_TYPE)

    fun invalidateCredentials()

    fun invalidateCache()

    fun createAccount(getAccountData: () -> NEW_ACCOUNT_DATA): ACCOUNT_TYPE

    fun updateAccessToken(
        account: ACCOUNT_TYPE,
        accessToken: BasicAccessToken
    ): Boolean

    fun getCurrentExtraData(): AccountExtraDataReadable = getExtraData(getCurrentAccount())

    fun updateCurrentOptInStatus(optIn: Boolean) {
        updateOptInStatus(getCurrentAccount(), optIn)
    }

    fun getExtraData(account: ACCOUNT_TYPE): AccountExtraDataReadable

    fun updateOptInStatus(account: ACCOUNT_TYPE, optIn: Boolean)

    fun updateMainExtraData(account: ACCOUNT_TYPE, accountExtra: AccountExtraDataReadable)
}
