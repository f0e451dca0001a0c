package com.zalrobex.weplansdk.domain.call

import com.zalrobex.utils.date.WeplanDate

/**
 * A call as the phone's call log tells it.
 */
interface CallInfoReadable {
    val type: CallType
    val durationRealInMillis: Long
    val phoneNumber: String
    val dataUsage: Long
    val startDate: WeplanDate
    val countryCode: String
}
