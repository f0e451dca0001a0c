package com.zalrobex.utils.date

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The calendar rules that the SDKs' day and hour slots rest on: steps follow the date's own zone.
 */
class WeplanDateTest {

    // 2024-03-31T00:30:00Z: 01:30 in Madrid, the night its clocks go forward.
    private val instant = 1_711_845_000_000L

    @Test
    fun startOfDayAndCalendarStepsFollowTheDatesZone() {
        val utc = WeplanDate(instant)
        val madrid = WeplanDate(instant, "Europe/Madrid")

        assertEquals("2024-03-31T00:00:00.000Z", utc.withTimeAtStartOfDay().toString())
        assertEquals("2024-03-31T00:00:00.000+01:00", madrid.withTimeAtStartOfDay().toString())
        // A calendar day in Madrid that night lasts 23 hours.
        assertEquals(23 * 60, WeplanDateUtils.minutesBetween(madrid.withTimeAtStartOfDay(), madrid.withTimeAtStartOfDay().plusDays(1)))
        assertEquals("2024-04-30T01:30:00.000Z", utc.plusMonths(1).plusHours(1).toString())
        assertEquals(madrid.millis, utc.toLocalDate().millis)
    }
}
