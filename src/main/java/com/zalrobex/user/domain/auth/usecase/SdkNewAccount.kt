/*
 * Credentials and creation date for an account being created; the date defaults to the current
 * time when not given.
 */
package com.zalrobex.user.domain.auth.usecase

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

internal data class SdkNewAccount internal constructor(
    val username: String,
    val password: String,
    val creationDate: WeplanDate = WeplanDateUtils.now()
)
