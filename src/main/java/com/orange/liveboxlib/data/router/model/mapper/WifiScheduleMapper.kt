/*
 * Converts router Wi-Fi schedule rules from two source shapes into domain WifiRule objects, and
 * converts domain days back into the three-letter strings sent in API requests. GUI entities carry
 * numeric hours, minutes and days, which are zero-padded into "HH:MM" text and mapped by number.
 * API entities already carry time strings and day abbreviations. Outgoing Wednesday text depends
 * on the router firmware string the caller passes in.
 */
package com.orange.liveboxlib.data.router.model.mapper

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity
import com.orange.liveboxlib.data.router.model.legacy.WifiRuleGuiEntity
import com.orange.liveboxlib.data.util.version.VersionRouterUtil
import com.orange.liveboxlib.domain.router.model.Day
import com.orange.liveboxlib.domain.router.model.WifiRule

object WifiScheduleMapper {

    private const val MONDAY_STRING = "Mon"
    private const val TUESDAY_STRING = "Tue"
    /**
     * This spelling is accepted only when parsing; outgoing Tuesday text always uses
     * TUESDAY_STRING.
     */
    private const val TUESDAY_BUG_STRING = "Tus"
    private const val WEDNESDAY_STRING = "Wed"
    /**
     * This spelling is accepted when parsing, and is emitted for Wednesday only when the firmware
     * check in Day.toString matches.
     */
    private const val WEDNESDAY_BUG_STRING = "Wen"
    private const val THURSDAY_STRING = "Thu"
    private const val FRIDAY_STRING = "Fri"
    private const val SATURDAY_STRING = "Sat"
    private const val SUNDAY_STRING = "Sun"

    /**
     * The lambda's it shadows the list parameter, so each element is converted with the private
     * GUI extension.
     */
    fun toWifiRuleGuiList(it: List<WifiRuleGuiEntity>): List<WifiRule> {
        return it.map { it.toWifiRule() }
    }

    fun toWifiRuleApiList(it: List<WifiRuleApiEntity>): List<WifiRule> {
        return it.map { it.toWifiRule() }
    }

    fun toStringList(it: List<Day>, routerFirm: String): List<String> {
        return it.map { it.toString(routerFirm) }
    }

    //GUI
    private fun WifiRuleGuiEntity.toWifiRule(): WifiRule =
        WifiRule(
            ruleId.toString(),
            "${initHour.toHourFormat()}:${initMin.toHourFormat()}",
            "${endHour.toHourFormat()}:${endMin.toHourFormat()}",
            days.map { it.toDay() })

    //API
    fun WifiRuleApiEntity.toWifiRule(): WifiRule =
        WifiRule(
            this.id,
            this.start,
            this.end,
            this.days.map { it.toDay() }
        )

    /**
     * Pads only single-digit values, so 7 becomes "07" while 12 stays "12".
     */
    private fun Int.toHourFormat(): String {
        val value = this.toString()
        return if (value.length == 1) {
            "0$value"
        } else {
            value
        }
    }

    // GUI day numbering: 1 is Monday, anything unknown is Sunday
    private fun Int.toDay(): Day {
        // Values outside 1..6, including 0 and 7, fall through to Sunday.
        return when (this) {
            1 -> Day.MONDAY
            2 -> Day.TUESDAY
            3 -> Day.WEDNESDAY
            4 -> Day.THURSDAY
            5 -> Day.FRIDAY
            6 -> Day.SATURDAY
            else -> Day.SUNDAY
        }
    }

    private fun String.toDay(): Day {
        // Matching is exact and case-sensitive, so any unknown or empty abbreviation yields
        // Sunday.
        return when (this) {
            MONDAY_STRING -> Day.MONDAY
            TUESDAY_STRING -> Day.TUESDAY
            TUESDAY_BUG_STRING -> Day.TUESDAY
            WEDNESDAY_STRING -> Day.WEDNESDAY
            WEDNESDAY_BUG_STRING -> Day.WEDNESDAY
            THURSDAY_STRING -> Day.THURSDAY
            FRIDAY_STRING -> Day.FRIDAY
            SATURDAY_STRING -> Day.SATURDAY
            else -> Day.SUNDAY
        }
    }

    // Numbering here starts at Sunday = 1
    fun String.toDayInt(): Int {
        // For example, "Wen" gives 4, and unrecognised text gives 1, the Sunday value.
        return when (this) {
            MONDAY_STRING -> 2
            TUESDAY_STRING -> 3
            TUESDAY_BUG_STRING -> 3
            WEDNESDAY_STRING -> 4
            WEDNESDAY_BUG_STRING -> 4
            THURSDAY_STRING -> 5
            FRIDAY_STRING -> 6
            SATURDAY_STRING -> 7
            else -> 1
        }
    }

    //API request
    fun Day.toString(routerFirm: String): String {
        return when {
            this == Day.MONDAY -> MONDAY_STRING
            this == Day.TUESDAY -> TUESDAY_STRING
            this == Day.WEDNESDAY -> {
                when {
                    // Wednesday is the only day whose text depends on routerFirm: when this check
                    // matches, Day.WEDNESDAY is sent as WEDNESDAY_BUG_STRING.
                    VersionRouterUtil.isSagecomBug_02_07_33_009(routerFirm) -> WEDNESDAY_BUG_STRING
                    else -> WEDNESDAY_STRING
                }
            }
            this == Day.THURSDAY -> THURSDAY_STRING
            this == Day.FRIDAY -> FRIDAY_STRING
            this == Day.SATURDAY -> SATURDAY_STRING
            else -> SUNDAY_STRING
        }
    }
}
