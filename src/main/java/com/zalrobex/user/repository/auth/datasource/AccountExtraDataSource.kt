/*
 * Reads and writes the extra data attached to an account of type ACCOUNT.
 */
package com.zalrobex.user.repository.auth.datasource

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

interface AccountExtraDataSource<in ACCOUNT> {

    fun getData(account: ACCOUNT): AccountExtraDataReadable

    fun updateAccountExtra(account: ACCOUNT, accountExtraDataReadable: AccountExtraDataReadable)
}
