/*
 * Sends hourly during an account's first day and every six hours after that, checking the creation
 * date on every read.
 */
package com.zalrobex.weplansdk.domain.controller.aggregation_policy

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

open class DefaultSendPolicy(private val getExtraData: () -> AccountExtraDataReadable) : SendPolicy {

    override val sendGranularityInHours: Int
        get() = if (isAccountNew()) {
            1
        } else {
            6
        }

    private fun isAccountNew(): Boolean {
        return getExtraData().creationDate.plusDays(1).isAfterNow()
    }

}
