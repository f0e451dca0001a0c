/*
 * Assembles SdkDataAccountRepository from the SQLite account and token sources plus a remote token
 * source. create uses a remote source that asks the SDK login API for tokens. createLocal uses a
 * remote source with no members of its own, so it does no networking. Both versions find the
 * current account the same way: they take the first stored account, or create a default one if the
 * store is empty.
 */
package com.zalrobex.user.repository.auth

import android.content.Context

import com.zalrobex.user.domain.api.caller.SdkLoginApiCalls
import com.zalrobex.user.domain.auth.BasicAccessToken
import com.zalrobex.user.domain.auth.usecase.SdkNewAccount
import com.zalrobex.user.repository.auth.datasource.AccountDataSource
import com.zalrobex.user.repository.auth.datasource.AccountExtraDataSource
import com.zalrobex.user.repository.auth.datasource.AccountInfoExtraDataSource
import com.zalrobex.user.repository.auth.datasource.GetRemoteTokenDataSource
import com.zalrobex.user.repository.auth.datasource.RemoteTokenDataSource
import com.zalrobex.user.repository.auth.datasource.TokenDataSource
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccessTokenDataSource
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccountInfoDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccessToken
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo

class SdkAccountRepositoryFactory {

    companion object {

        internal fun create(context: Context,
                   sdkLoginApiCalls: SdkLoginApiCalls): SdkDataAccountRepository<AccountInfo, SdkNewAccount, AccessToken> {

            val accountDataSource: AccountDataSource<AccountInfo, SdkNewAccount> = SqlAccountInfoDataSource(context)
            val accountDataExtraSource: AccountExtraDataSource<AccountInfo> = AccountInfoExtraDataSource(context)
            val tokenDataSource: TokenDataSource<AccountInfo, AccessToken> = SqlAccessTokenDataSource(context)
            // The lambda runs again on every call, so after the first default account is stored,
            // later calls return it from getFirst.
            val accountCurrent: () -> AccountInfo = {
                accountDataSource.getFirst() ?: accountDataSource.createDefault()
            }
            // The trailing lambda calls accountCurrent when it runs, not when this source is
            // built, so the account is looked up at the time of each token request.
            val getRemoteTokenDataSource = GetRemoteTokenDataSource(sdkLoginApiCalls) {
                accountCurrent()
            }

            return SdkDataAccountRepository(
                accountDataSource,
                accountDataExtraSource,
                tokenDataSource,
                getRemoteTokenDataSource, accountCurrent
            )
        }

        /**
         * The account, extra-data and token sources here are built the same way as in create; only
         * the remote token source is different.
         */
        internal fun createLocal(context: Context): SdkDataAccountRepository<AccountInfo, SdkNewAccount, AccessToken> {

            val accountDataSource: AccountDataSource<AccountInfo, SdkNewAccount> = SqlAccountInfoDataSource(context)
            val accountDataExtraSource: AccountExtraDataSource<AccountInfo> = AccountInfoExtraDataSource(context)
            val tokenDataSource: TokenDataSource<AccountInfo, AccessToken> = SqlAccessTokenDataSource(context)
            val accountCurrent: () -> AccountInfo = {
                accountDataSource.getFirst() ?: accountDataSource.createDefault()
            }
            val getRemoteTokenDataSource = EmptyRemoteTokenDataSource()

            return SdkDataAccountRepository(
                accountDataSource,
                accountDataExtraSource,
                tokenDataSource,
                getRemoteTokenDataSource, accountCurrent
            )
        }

        /**
         * This class declares no members, so everything it does comes from the defaults that
         * RemoteTokenDataSource provides.
         */
        private class EmptyRemoteTokenDataSource: RemoteTokenDataSource
    }

}
