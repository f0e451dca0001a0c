/*
 * Token contract in which hasExpired is true once expireTime lies before the current time.
 */
package com.zalrobex.user.domain.auth

import com.zalrobex.utils.date.WeplanDate

interface BasicAccessToken {
    val type: String?
    val token: String?
    val refreshToken: String?
    val expireTime: WeplanDate

    fun hasExpired(): Boolean = expireTime.isBeforeNow()
}
