/*
 * Lets an implementer be given an SdkAccountRepository of any type arguments.
 */
package com.zalrobex.weplansdk.domain.init

import com.zalrobex.user.domain.auth.repository.SdkAccountRepository

interface SdkInitAccountRepository {
    fun setAccountRepository(accountRepository: SdkAccountRepository<*, *>)
}
