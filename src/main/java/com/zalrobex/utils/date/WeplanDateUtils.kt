package com.zalrobex.utils.date

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class WeplanDateUtils {

    companion object {

        /**
         * Now, in UTC, or in the device's time zone when utc is false.
         */
        @JvmOverloads
        fun now(utc: Boolean = true): WeplanDate =
            WeplanDate(nowMillis(), if (utc) null else getDefaultTimeZone())

        fun nowMillis(): Long = System.currentTimeMillis()

        /**
         * The device's time zone id, e.g. "Europe/Madrid".
         */
        fun getDefaultTimeZone(): String = TimeZone.getDefault().id

        fun formatDateTime(date: WeplanDate): String =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).apply {
                timeZone = TimeZone.getTimeZone(date.timezone)
            }.format(date.calendar().time)

        /**
         * The instant in the device's time zone.
         */
        fun formatDateTime(millis: Long): String = formatDateTime(WeplanDate(millis).toLocalDate())

        /**
         * Whole minutes from start to end, negative when end is before start.
         */
        fun minutesBetween(start: WeplanDate, end: WeplanDate): Int =
            TimeUnit.MILLISECONDS.toMinutes(end.millis - start.millis).toInt()
    }
}
