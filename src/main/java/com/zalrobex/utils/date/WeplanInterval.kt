package com.zalrobex.utils.date

/**
 * The dates from startDateTime to endDateTime, both included.
 */
data class WeplanInterval(val startDateTime: WeplanDate, val endDateTime: WeplanDate) {

    val startMillis: Long get() = startDateTime.millis

    val endMillis: Long get() = endDateTime.millis
}
