package com.zalrobex.utils.date

import java.util.Calendar
import java.util.TimeZone

/**
 * An instant (epoch milliseconds) seen in a time zone, by default UTC; the calendar steps
 * (start of day, plus days or months) follow that zone.
 */
class WeplanDate @JvmOverloads constructor(millis: Long = System.currentTimeMillis(), timezone: String? = null) {

    val millis: Long = millis

    val timezone: String = timezone ?: UTC

    val timeZone: String get() = timezone

    constructor(date: WeplanDate) : this(date.millis, date.timezone)

    /**
     * The same instant in the device's time zone.
     */
    fun toLocalDate(): WeplanDate = WeplanDate(millis, WeplanDateUtils.getDefaultTimeZone())

    fun withTimeAtStartOfDay(): WeplanDate = with {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    fun withTimeAtStartOfHour(): WeplanDate = with {
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    fun plusMillis(amount: Long): WeplanDate = WeplanDate(millis + amount, timezone)

    fun plusMillis(amount: Int): WeplanDate = plusMillis(amount.toLong())

    fun minusMillis(amount: Long): WeplanDate = WeplanDate(millis - amount, timezone)

    fun minusMillis(amount: Int): WeplanDate = minusMillis(amount.toLong())

    fun plusSeconds(amount: Int): WeplanDate = with { add(Calendar.SECOND, amount) }

    fun plusMinutes(amount: Int): WeplanDate = with { add(Calendar.MINUTE, amount) }

    fun minusMinutes(amount: Int): WeplanDate = plusMinutes(-amount)

    fun plusHours(amount: Int): WeplanDate = with { add(Calendar.HOUR_OF_DAY, amount) }

    fun plusDays(amount: Int): WeplanDate = with { add(Calendar.DAY_OF_MONTH, amount) }

    fun plusMonths(amount: Int): WeplanDate = with { add(Calendar.MONTH, amount) }

    fun isAfter(other: WeplanDate): Boolean = millis > other.millis

    fun isBefore(other: WeplanDate): Boolean = millis < other.millis

    fun isAfterNow(): Boolean = millis > WeplanDateUtils.nowMillis()

    fun isBeforeNow(): Boolean = millis < WeplanDateUtils.nowMillis()

    /**
     * ISO 8601 in this date's zone, e.g. 2024-03-01T10:15:30.000+01:00.
     */
    override fun toString(): String = WeplanDateUtils.formatDateTime(this)

    override fun equals(other: Any?): Boolean =
        other is WeplanDate && other.millis == millis && other.timezone == timezone

    override fun hashCode(): Int = millis.hashCode() * 31 + timezone.hashCode()

    internal fun calendar(): Calendar =
        Calendar.getInstance(TimeZone.getTimeZone(timezone)).apply { timeInMillis = millis }

    private fun with(change: Calendar.() -> Unit): WeplanDate =
        WeplanDate(calendar().apply(change).timeInMillis, timezone)

    private companion object {
        const val UTC = "UTC"
    }
}
