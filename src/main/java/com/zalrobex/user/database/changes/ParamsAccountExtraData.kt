/*
 * Account extra data built from plain values, used to pass ids and opt-in when saving an account
 * row.
 */
package com.zalrobex.user.database.changes

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

internal class ParamsAccountExtraData(
    override val weplanAccountId: Int,
    override val relationLinePlanId: Int,
    override val relationWeplanDeviceId: Int,
    override val isOptIn: Boolean
) : AccountExtraDataReadable
