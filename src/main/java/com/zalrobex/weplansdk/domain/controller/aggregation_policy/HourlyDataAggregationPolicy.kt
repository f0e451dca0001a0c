/*
 * Hourly aggregation slots. The send interval comes from DefaultSendPolicy, so it follows that
 * class's new-account rule.
 */
package com.zalrobex.weplansdk.domain.controller.aggregation_policy

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

class HourlyDataAggregationPolicy(getExtraData: () -> AccountExtraDataReadable) : DefaultSendPolicy(getExtraData), DataAggregationPolicy {
    override fun getGranularityInMinutes(): Int = 60
}
