/*
 * Account extra data read from an `account_info` cursor row; it exposes the account, line-plan,
 * device ids and opt-in flag through AccountExtraDataReadable.
 */
package com.zalrobex.user.database.changes

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

internal class CursorAccountExtraData(
    private val username: String,
    private val password: String,
    private val creationTimestamp: Long,
    override val weplanAccountId: Int,
    override val relationLinePlanId: Int,
    override val relationWeplanDeviceId: Int,
    override val isOptIn: Boolean
) : AccountExtraDataReadable
