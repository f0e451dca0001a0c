/*
 * Read-only account extra data: three server ids, plus an opt-in flag and a creation date that
 * have defaults.
 */
package com.zalrobex.user.domain.auth.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils

interface AccountExtraDataReadable {

    val weplanAccountId: Int

    val relationWeplanDeviceId: Int

    val relationLinePlanId: Int

    val isOptIn: Boolean
        get() = true

    val creationDate: WeplanDate
        get() = WeplanDateUtils.now()

    /**
     * It says if weplan id was already obtained from api.
     */
    fun hasValidWeplanAccount(): Boolean = weplanAccountId > 0

    /**
     * Uses != 0 rather than > 0, so a negative weplanAccountId still passes here even though
     * hasValidWeplanAccount rejects it.
     */
    val isValid: Boolean
        get() = relationLinePlanId != 0 && relationWeplanDeviceId != 0 && weplanAccountId != 0
    val isValidOptIn: Boolean
        get() = isOptIn && isValid

}
