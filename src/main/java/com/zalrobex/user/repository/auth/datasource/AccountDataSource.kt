/*
 * Stores accounts: reads the first one, creates a default or a new one, and clears them.
 */
package com.zalrobex.user.repository.auth.datasource

interface AccountDataSource<out ACCOUNT, in NEW_ACCOUNT> {

    fun getFirst(): ACCOUNT?

    fun createDefault(): ACCOUNT

    fun createAccount(newAccountData: NEW_ACCOUNT): ACCOUNT

    fun clear()
}
