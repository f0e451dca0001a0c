/*
 * Serves extra data for SQLite-stored AccountInfo accounts: the account object itself is returned
 * as its extra data, and updates are saved through the inherited dao.
 */
package com.zalrobex.user.repository.auth.datasource

import android.content.Context

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccountInfoDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo

internal class AccountInfoExtraDataSource(context: Context)
    : SqlAccountInfoDataSource(context), AccountExtraDataSource<AccountInfo> {

    override fun getData(account: AccountInfo): AccountExtraDataReadable {
        return account
    }

    override fun updateAccountExtra(
        account: AccountInfo,
        accountExtraDataReadable: AccountExtraDataReadable
    ) {
        // The account is updated from EncryptedAccountInfo before saving and from
        // DecryptedAccountInfo afterwards. Keep this order around createOrUpdate.
        account.update(EncryptedAccountInfo(account))
        account.updateExtra(accountExtraDataReadable)
        dao.createOrUpdate(account)
        account.update(DecryptedAccountInfo(account))
    }
}
