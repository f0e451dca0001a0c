package com.orange.liveboxlib.domain.router.model

/**
 * The days chosen for a Wi-Fi schedule rule, one flag a day, all off at first.
 */
class DaysObject {
    var mon: Boolean = false
    var tue: Boolean = false
    var wed: Boolean = false
    var thu: Boolean = false
    var fri: Boolean = false
    var sat: Boolean = false
    var sun: Boolean = false

    /**
     * The chosen days, Monday first.
     */
    fun toDayList(): List<Day> = listOfNotNull(
            if (mon) Day.MONDAY else null,
            if (tue) Day.TUESDAY else null,
            if (wed) Day.WEDNESDAY else null,
            if (thu) Day.THURSDAY else null,
            if (fri) Day.FRIDAY else null,
            if (sat) Day.SATURDAY else null,
            if (sun) Day.SUNDAY else null)
}
