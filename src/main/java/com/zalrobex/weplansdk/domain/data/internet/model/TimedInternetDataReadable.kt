/*
 * Adds a start time, a duration and optional Wi-Fi details to a traffic sample.
 */
package com.zalrobex.weplansdk.domain.data.internet.model

import com.zalrobex.utils.date.WeplanDate

interface TimedInternetDataReadable: InternetDataReadable {
    val dateTimeStart: WeplanDate
    val durationInMillis: Long
    val ssidInfo: SsidInfoReadable?
}
