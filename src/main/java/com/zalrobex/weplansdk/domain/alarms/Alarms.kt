package com.zalrobex.weplansdk.domain.alarms

/**
 * The periodic alarms, each a generator whose callbacks run when it fires.
 */
internal interface Alarms {
    val alarmMonthlyGenerator: AlarmGenerator
    val alarmDailyGenerator: AlarmGenerator
    val alarmHourlyGenerator: AlarmGenerator
    val alarm15MinGenerator: AlarmGenerator
    val alarmMinutelyGenerator: SwitchableAlarmGenerator
    val alarmPreDayGenerator: AlarmGenerator
}
