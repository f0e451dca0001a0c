/*
 * Keeps the current account, its access token and its extra data behind one repository, caching
 * the account for up to an hour. getCurrentAccount returns the cached account until that hour
 * passes or the extra data reports isValid as false. invalidateCache, updateMainExtraData and
 * updateOptInStatus reset cacheDate to epoch, so the next call reloads the account. The reload
 * uses getCurrentAccountInfo, which by default takes the first stored account or creates a default
 * one. getAccessToken passes the stored token to the remote source and writes any result back
 * through tokenDataSource.
 */
package com.zalrobex.user.repository.auth

import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.auth.repository.SdkAccountRepository
import com.zalrobex.user.repository.auth.datasource.AccountDataSource
import com.zalrobex.user.repository.auth.datasource.AccountExtraDataSource
import com.zalrobex.user.repository.auth.datasource.RemoteTokenDataSource
import com.zalrobex.user.repository.auth.datasource.TokenDataSource
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

class SdkDataAccountRepository<ACCOUNT, NEW_ACCOUNT, TOKEN>(
    accountDataSource: AccountDataSource<ACCOUNT, NEW_ACCOUNT>,
    accountExtraInfoDataSource: AccountExtraDataSource<ACCOUNT>,
    tokenDataSource: TokenDataSource<ACCOUNT, TOKEN>,
    private val getRemoteTokenDataSource: RemoteTokenDataSource,
    private val getCurrentAccountInfo: () -> ACCOUNT = {
        accountDataSource.getFirst() ?: accountDataSource.createDefault()
    }) : SdkAccountRepository<ACCOUNT, NEW_ACCOUNT>
        where TOKEN : BasicAccessToken {

    private val accountDataSource: AccountDataSource<ACCOUNT, NEW_ACCOUNT>
    private val accountExtraDataSource: AccountExtraDataSource<ACCOUNT>
    private val tokenDataSource: TokenDataSource<ACCOUNT, TOKEN>

    // Null until the first getCurrentAccount call, and again after invalidateCache.
    private var cachedAccount: ACCOUNT? = null
    // Resetting to epoch makes the cached account count as expired
    private var cacheDate: WeplanDate = WeplanDate(0L)

    init {
        this.accountDataSource = accountDataSource
        this.accountExtraDataSource = accountExtraInfoDataSource
        this.tokenDataSource = tokenDataSource
    }

    // Stored accounts and the cache are cleared before getAccountData runs, so a stale cached
    // account is never returned after the new one is created.
    override fun createAccount(getAccountData: () -> NEW_ACCOUNT): ACCOUNT {
        invalidateCredentials()
        val newAccountData = getAccountData()
        return accountDataSource.createAccount(newAccountData)
    }

    override fun invalidateCredentials() {
        accountDataSource.clear()
        invalidateCache()
    }

    // Returns null when no token is stored for the account or the remote source yields none. The
    // stored token is overwritten only when the remote source returns a non-null token.
    override fun getAccessToken(account: ACCOUNT): BasicAccessToken? {
        val cachedToken = peekAccessToken(account)
        val remoteToken = cachedToken?.let { token ->
            getRemoteTokenDataSource.getToken(token)?.also { tokenDataSource.updateToken(token, it) }
        }
        return remoteToken
    }

    override fun peekAccessToken(account: ACCOUNT): TOKEN? {
        return tokenDataSource.getByAccount(account)
    }

    override fun getCurrentAccount(): ACCOUNT {
        cachedAccount?.let {
            // The cached account is returned only while isCacheExpired is false; otherwise it
            // falls through to a fresh load.
            if (!isCacheExpired(it)) {
                return it
            }
        }

        val currentAccount = getCurrentAccountInfo()
        cachedAccount = currentAccount
        cacheDate = WeplanDateUtils.now()
        return currentAccount
    }

    private fun isCacheExpired(account: ACCOUNT): Boolean {
        // Example: if the account was cached at 10:00, it expires once 11:00 is in the past. An
        // epoch cacheDate always counts as expired.
        return cacheDate.plusHours(1).isBeforeNow() || getExtraData(account).isValid == false
    }

    override fun invalidateToken(account: ACCOUNT) {
        // The stored token is replaced by one with no token string that always reports expired but
        // keeps the old refresh token. A later getAccessToken can then refresh it instead of
        // logging in with a password.
        peekAccessToken(account)?.let { tokenDataSource.updateToken(it, InvalidatedToken(it)) }
    }

    // Returns false and writes nothing when no token is stored for the account.
    override fun updateAccessToken(account: ACCOUNT, accessToken: BasicAccessToken): Boolean {
        val token = tokenDataSource.getByAccount(account)
        token?.let {
            tokenDataSource.updateToken(it, accessToken)
        }
        return token != null
    }

    override fun updateMainExtraData(
        account: ACCOUNT, accountExtra: AccountExtraDataReadable
    ) {
        accountExtraDataSource.updateAccountExtra(account, accountExtra)
        // Forces the next getCurrentAccount call to reload, so the new extra data is used.
        cacheDate = WeplanDate(0L)
    }

    override fun getExtraData(account: ACCOUNT): AccountExtraDataReadable {
        return accountExtraDataSource.getData(account)
    }

    override fun updateOptInStatus(account: ACCOUNT, optIn: Boolean) {
        val extraData = getExtraData(account)
        // Wraps the current extra data so that only the opt-in flag changes.
        updateMainExtraData(account, OptInAccountExtraData(extraData, optIn))
        cacheDate = WeplanDate(0L)
    }

    override fun invalidateCache() {
        cachedAccount = null
        cacheDate = WeplanDate(0L)
    }

    // Forwards the three ids from the wrapped data and replaces only isOptIn.
    private class OptInAccountExtraData(
        private val accountExtraData: AccountExtraDataReadable, private val optIn: Boolean
    ) : AccountExtraDataReadable {

        override val weplanAccountId: Int
            get() = accountExtraData.weplanAccountId
        override val relationLinePlanId: Int
            get() = accountExtraData.relationLinePlanId
        override val relationWeplanDeviceId: Int
            get() = accountExtraData.relationWeplanDeviceId

        override val isOptIn: Boolean get() = optIn
    }

    // Placeholder token with a null token string and an expiry set at creation. It always reports
    // expired and keeps the refresh token and type of the token it replaces.
    inner class InvalidatedToken(private val oldToken: BasicAccessToken) : BasicAccessToken {
        private val invalidationDate: WeplanDate = WeplanDateUtils.now()

        override val token: String? get() = null

        override val expireTime: WeplanDate get() = invalidationDate

        override val refreshToken: String? get() = oldToken.refreshToken

        override val type: String? get() = oldToken.type

        override fun hasExpired(): Boolean {
            return true
        }
    }
}
