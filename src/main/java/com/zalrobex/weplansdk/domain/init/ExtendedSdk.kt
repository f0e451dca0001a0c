/*
 * Holds one account repository in a companion property shared by every implementer; the default
 * setter stores it there, replacing any earlier value.
 */
package com.zalrobex.weplansdk.domain.init

import com.zalrobex.user.domain.auth.repository.SdkAccountRepository

interface ExtendedSdk : SdkInitAccountRepository {

    companion object {
        var accountRepository: SdkAccountRepository<*, *>? = null
            private set
    }

    override fun setAccountRepository(accountRepository: SdkAccountRepository<*, *>) {
        Companion.accountRepository = accountRepository
    }
}
