/*
 * Public entry point whose account repository setter simply delegates to the ExtendedSdk default.
 */
package com.zalrobex.weplansdk.domain.init

import com.zalrobex.user.domain.auth.repository.SdkAccountRepository

class Sdk: ExtendedSdk {

    override fun setAccountRepository(accountRepository: SdkAccountRepository<*, *>) {
        super.setAccountRepository(accountRepository)
    }
}
