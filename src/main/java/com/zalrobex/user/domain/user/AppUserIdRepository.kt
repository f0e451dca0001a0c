/*
 * Holds a mutable app user id, and any non-empty id counts as available.
 */
package com.zalrobex.user.domain.user

interface AppUserIdRepository {

    var appUserId: String

    val isAppUserIdAvailable: Boolean
        get() = appUserId.isNotEmpty()
}
