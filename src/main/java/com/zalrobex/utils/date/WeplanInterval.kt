package com.zalrobex.utils.date

/**
 * The dates from startDateTime to endDateTime, both included. Destructured, it gives the two
 * instants in milliseconds: val (startMillis, endMillis) = interval.
 */
class WeplanInterval(val startDateTime: WeplanDate, val endDateTime: WeplanDate) {

    val startMillis: Long get() = startDateTime.millis

    val endMillis: Long get() = endDateTime.millis

    operator fun component1(): Long = startMillis

    operator fun component2(): Long = endMillis
}
