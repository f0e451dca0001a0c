/*
 * Schedules the SDK's recurring system alarms and routes each firing to a broadcast receiver that
 * is also that alarm's generator. start registers receivers for the fixed alarm kinds and then
 * calls createAlarms, and stop unregisters them. Each AlarmGenerator calls createAlarms again when
 * it fires, so the one-shot alarms are re-armed. Next trigger times for the repeating alarms are
 * kept in preferences, so a stored time that is still in the future is reused instead of being
 * pushed later. Request codes and action names carry a per-client offset, and the minutely and
 * custom alarms are switched on separately.
 */
package com.zalrobex.weplansdk.domain.alarms

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

/**
 * getNextDayStartDate defaults to the start of tomorrow and can be replaced; schedulePreDay relies
 * on it.
 */
internal class AlarmCreator(
        clientId: String,
        private val appContext: Context,
        private val preferences: PreferencesManager,
        private val getExtraDataReadable: () -> AccountExtraDataReadable,
        private val getNextDayStartDate: () -> WeplanDate = { WeplanDateUtils.now().toLocalDate().withTimeAtStartOfDay().plusDays(1) }
) : Alarms {

    // rawType and rawCode are combined with uniqueOffset to form the broadcast action and the
    // PendingIntent request code, and key names the preference that holds a stored trigger time.
    private enum class AlarmType(val rawType: String, val rawCode: Int, val key: String) {
        MONTHLY("alarmMonthly", 1001, "alarm_monthly_firing_at"),
        DAILY("alarmDaily", 2001, "alarm_daily_firing_at"),
        HOURLY("alarmHourly", 3001, "alarm_hourly_firing_at"),
        EVERY_15_MIN("alarm15min", 4001, "alarm_15_firing_at"),
        MINUTELY("minutely", 5001, "alarm_minutely_firing_at"),
        PRE_DAY("preDay", 6001, "alarm_preday_firing_at"),
        CUSTOM("custom", 7001, "custom_alarm_firing_at"),
    }

    // String.hashCode can be negative and rem keeps the sign, so the offset lies in -998..1000.
    // For example, a remainder of 4 gives 5, which makes the daily request code 2006 and its
    // action alarmDaily_5.
    private val uniqueOffset: Int = clientId.hashCode().rem(1000) + 1

    // Alarms
    private val monthlyGenerator = AlarmGenerator(this)
    private val dailyGenerator = AlarmGenerator(this)
    private val hourlyGenerator = AlarmGenerator(this)
    private val fifteenMinGenerator = AlarmGenerator(this)
    // Neither start nor createAlarms touches the minutely alarm. Its register lambda registers the
    // receiver and schedules the alarm, while unregister only removes the receiver and does not
    // cancel the scheduled alarm.
    private val minutelyGenerator = SwitchableAlarmGenerator(
            register = {
                registerMinutelyReceiver()
                scheduleMinutely()
            },
            unregister = {
                unregisterMinutelyReceiver()
            }
    )
    private val preDayGenerator = AlarmGenerator(this)
    // Set only by createCustomAlarm. customRegistered records whether this receiver is currently
    // registered, so it is never registered or unregistered twice.
    private var customGenerator: AlarmGenerator? = null
    private var customRegistered = false

    override val alarmMonthlyGenerator: AlarmGenerator
        get() = monthlyGenerator

    override val alarmDailyGenerator: AlarmGenerator
        get() = dailyGenerator

    override val alarmHourlyGenerator: AlarmGenerator
        get() = hourlyGenerator

    override val alarm15MinGenerator: AlarmGenerator
        get() = fifteenMinGenerator

    override val alarmMinutelyGenerator: SwitchableAlarmGenerator
        get() = minutelyGenerator

    override val alarmPreDayGenerator: AlarmGenerator
        get() = preDayGenerator

    private fun getRequestCode(alarmType: AlarmType): Int = alarmType.rawCode + uniqueOffset
    private fun getActionName(alarmType: AlarmType): String = "${alarmType.rawType}_$uniqueOffset"

    // AlarmManager
    private fun getSystemAlarmManager(): AlarmManager {
        return appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    private val alarmManager: AlarmManager by lazy { getSystemAlarmManager() }

    // Receivers are registered before createAlarms, so each action already has its receiver when
    // its alarm is armed. The custom receiver is registered only if a custom generator was set
    // earlier.
    fun start() {
        registerMonthlyReceiver()
        registerDailyReceiver()
        registerHourlyReceiver()
        register15MinReceiver()
        registerPreDayReceiver()
        registerCustomReceiver()

        createAlarms()
    }

    // Must follow start, because unregisterReceiver throws IllegalArgumentException for a receiver
    // that is not registered. The minutely receiver is not touched here.
    fun stop() {
        unregisterMonthlyReceiver()
        unregisterDailyReceiver()
        unregisterHourlyReceiver()
        unregister15MinReceiver()
        unregisterPreDayReceiver()
        unregisterCustomReceiver()
    }

    // Begin alarms
    fun createAlarms() {
        scheduleMonthly()
        scheduleDaily()
        scheduleHourly()
        schedule15Min()
        schedulePreDay()
    }

    // All custom alarms share one request code and action, so a new call replaces any pending
    // custom alarm. The given generator replaces the previously registered one.
    fun createCustomAlarm(date: WeplanDate, alarmGenerator: AlarmGenerator) {
        // Register receiver
        unregisterCustomReceiver()
        customGenerator = alarmGenerator
        registerCustomReceiver()

        val intent = Intent(getActionName(AlarmType.CUSTOM))
        val pendingIntent = PendingIntent.getBroadcast(appContext, getRequestCode(AlarmType.CUSTOM), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        setExactAlarm(AlarmManager.RTC_WAKEUP, date.millis, pendingIntent)

        Logger.Log.debug("Custom alarm will fire at ${WeplanDateUtils.formatDateTime(date.toLocalDate())}")
    }

    private fun scheduleMonthly() {
        val intent = Intent(getActionName(AlarmType.MONTHLY))
        val pendingIntent = PendingIntent.getBroadcast(appContext, getRequestCode(AlarmType.MONTHLY), intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // A stored time that is still in the future is kept; otherwise the first firing is one
        // month from now. The time is saved before arming so that later createAlarms calls reuse
        // it.
        val nextAlarm = getNextMonthlyTime()
        saveMonthlyTime(nextAlarm)
        // The repeat interval is a fixed 30 days (INTERVAL_DAY * 30), not a calendar month.
        setRepeatingAlarm(AlarmManager.RTC_WAKEUP, nextAlarm, AlarmManager.INTERVAL_DAY * 30, pendingIntent)

        Logger.Log.debug("Monthly alarm will fire at ${WeplanDateUtils.formatDateTime(nextAlarm)}")
    }

    private fun getNextMonthlyTime(): Long {
        val time: Long = preferences.getLongPreference(AlarmType.MONTHLY.key)
        return if (isPastTime(time)) WeplanDate().plusMonths(1).millis else time
    }

    private fun saveMonthlyTime(time: Long) = preferences.saveLongPreference(AlarmType.MONTHLY.key, time)

    private fun scheduleDaily() {
        val intent = Intent(getActionName(AlarmType.DAILY))
        val pendingIntent = PendingIntent.getBroadcast(appContext, getRequestCode(AlarmType.DAILY), intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val nextAlarm = getNextDailyTime()
        saveDailyTime(nextAlarm)
        setRepeatingAlarm(AlarmManager.RTC_WAKEUP, nextAlarm, AlarmManager.INTERVAL_DAY, pendingIntent)

        Logger.Log.debug("Daily alarm will fire at ${WeplanDateUtils.formatDateTime(nextAlarm)}")
    }

    private fun getNextDailyTime(): Long {
        val time: Long = preferences.getLongPreference(AlarmType.DAILY.key)
        // For example, if the stored time was yesterday at 09:00, the new daily alarm is set to
        // exactly 24 hours from now.
        return if (isPastTime(time)) WeplanDate().plusDays(1).millis else time
    }

    private fun saveDailyTime(time: Long) = preferences.saveLongPreference(AlarmType.DAILY.key, time)

    /**
     * Schedules the hourly alarm at a minute offset derived from the plan id (plan id % 59).
     */
    private fun scheduleHourly() {
        val intent = Intent(getActionName(AlarmType.HOURLY))
        val pendingIntent = PendingIntent.getBroadcast(appContext, getRequestCode(AlarmType.HOURLY), intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val nextAlarm = getNextHourlyTime()
        saveHourlyTime(nextAlarm)
        setRepeatingAlarm(AlarmManager.RTC_WAKEUP, nextAlarm, AlarmManager.INTERVAL_HOUR, pendingIntent)

        Logger.Log.debug("Hourly alarm will fire at ${WeplanDateUtils.formatDateTime(nextAlarm)}")
    }

    private fun getNextHourlyTime(): Long {
        val time: Long = preferences.getLongPreference(AlarmType.HOURLY.key)
        // When a new time is needed it falls in the next hour at the derived minute and second.
        // For example, at 10:37 with plan id 73, 73 rem 59 is 14, which gives 11:14 plus 0..53
        // seconds.
        return if (isPastTime(time)) {
            val minuteOffset = getHourlyMinuteOffset()
            val secondsOffset = getSecondOffset(minuteOffset)
            WeplanDate().plusHours(1).withTimeAtStartOfHour().plusMinutes(minuteOffset).plusSeconds(secondsOffset).millis
        } else {
            time
        }
    }

    private fun getHourlyMinuteOffset(): Int {
        return getExtraDataReadable().relationLinePlanId.rem(59)
    }

    // The second varies with the current millis. If the minute is 14 past a quarter, the range is
    // 0..53; if it is on a quarter, the range is 5..58; otherwise it is 0..58. This keeps the
    // hourly alarm at least five seconds away from the quarter-hour marks where the 15-minute
    // alarm fires.
    private fun getSecondOffset(minuteOffset: Int, nowMillis: Long = WeplanDateUtils.nowMillis()): Int {
        return when (minuteOffset % 15) {
            14 -> (nowMillis % 54)
            0 -> 5 + (nowMillis % 54)
            else -> (nowMillis % 59)
        }.toInt()
    }

    private fun saveHourlyTime(time: Long) = preferences.saveLongPreference(AlarmType.HOURLY.key, time)

    private fun scheduleMinutely() {
        val intent = Intent(getActionName(AlarmType.MINUTELY))
        val pendingIntent = PendingIntent.getBroadcast(appContext, getRequestCode(AlarmType.MINUTELY), intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val nextAlarm = getNextMinutelyTime()
        saveMinutelyTime(nextAlarm)
        // RTC does not wake the device, and INTERVAL_HOUR / 60 makes the alarm repeat every 60000
        // ms.
        setRepeatingAlarm(AlarmManager.RTC, nextAlarm, AlarmManager.INTERVAL_HOUR / 60, pendingIntent)

        Logger.Log.debug("Minutely alarm will fire at ${WeplanDateUtils.formatDateTime(nextAlarm)}")
    }

    private fun getNextMinutelyTime(): Long {
        val time: Long = preferences.getLongPreference(AlarmType.MINUTELY.key)
        return if (isPastTime(time)) WeplanDate().plusMinutes(1).millis else time
    }

    private fun saveMinutelyTime(time: Long) = preferences.saveLongPreference(AlarmType.MINUTELY.key, time)

    // A stored time equal to or later than now counts as still pending.
    private fun isPastTime(time: Long) = WeplanDate(time).isBeforeNow()

    private fun schedule15Min() {
        val intent = Intent(getActionName(AlarmType.EVERY_15_MIN))
        val pendingIntent = PendingIntent.getBroadcast(appContext, getRequestCode(AlarmType.EVERY_15_MIN), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Steps forward from the top of the hour in 15-minute slots until it reaches one that is
        // not before now. At 10:37 the loop tries 10:00, 10:15 and 10:30, then stops at 10:45.
        // This one-shot alarm is re-armed by createAlarms when it fires.
        var startTime = WeplanDate().withTimeAtStartOfHour()
                while (startTime.isBeforeNow()) {
            startTime = startTime.plusMinutes(15)
        }
        setExactAlarm(AlarmManager.RTC_WAKEUP, startTime.millis, pendingIntent)

        Logger.Log.debug("15 min alarm will fire at ${WeplanDateUtils.formatDateTime(startTime)}")
    }

    private fun schedulePreDay() {
        val intent = Intent(getActionName(AlarmType.PRE_DAY))
        val pendingIntent = PendingIntent.getBroadcast(appContext, getRequestCode(AlarmType.PRE_DAY), intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // Five seconds before the next day starts, so with the default supplier the alarm fires at
        // 23:59:55 today.
        val nextAlarm = getNextDayStartDate().minusMillis(5000)

        setExactAlarm(AlarmManager.RTC_WAKEUP, nextAlarm.millis, pendingIntent)

        Logger.Log.debug("PreDay alarm will fire at ${WeplanDateUtils.formatDateTime(nextAlarm.toLocalDate())}")
    }

    private fun setRepeatingAlarm(type: Int, triggerMillis: Long, interval: Long, pendingIntent: PendingIntent) {
        alarmManager.setRepeating(type, triggerMillis, interval, pendingIntent)
    }

    // Uses the most exact alarm API available on the running OS version
    @SuppressLint("NewApi")
    private fun setExactAlarm(type: Int, triggerMillis: Long, pendingIntent: PendingIntent) {
        when {
            OSVersionUtils.isGreaterOrEqualThanMarshmallow() -> alarmManager.setExactAndAllowWhileIdle(type, triggerMillis, pendingIntent)
            OSVersionUtils.isGreaterOrEqualThanKitkat() -> alarmManager.setExact(type, triggerMillis, pendingIntent)
            else -> alarmManager.set(type, triggerMillis, pendingIntent)
        }
    }

    private fun registerMonthlyReceiver() {
        // Each receiver listens only for its own action name, which includes uniqueOffset.
        with(IntentFilter()) {
            addAction(getActionName(AlarmType.MONTHLY))
            appContext.registerReceiver(monthlyGenerator, this)
        }
    }

    private fun registerDailyReceiver() {
        with(IntentFilter()) {
            this.addAction(getActionName(AlarmType.DAILY))
            appContext.registerReceiver(dailyGenerator, this)
        }
    }

    private fun registerHourlyReceiver() {
        with(IntentFilter()) {
            this.addAction(getActionName(AlarmType.HOURLY))
            appContext.registerReceiver(hourlyGenerator, this)
        }
    }

    private fun register15MinReceiver() {
        with(IntentFilter()) {
            this.addAction(getActionName(AlarmType.EVERY_15_MIN))
            appContext.registerReceiver(fifteenMinGenerator, this)
        }
    }

    private fun registerMinutelyReceiver() {
        with(IntentFilter()) {
            this.addAction(getActionName(AlarmType.MINUTELY))
            appContext.registerReceiver(minutelyGenerator, this)
        }
    }

    private fun registerPreDayReceiver() {
        with(IntentFilter()) {
            this.addAction(getActionName(AlarmType.PRE_DAY))
            appContext.registerReceiver(preDayGenerator, this)
        }
    }

    private fun unregisterMonthlyReceiver() = appContext.unregisterReceiver(monthlyGenerator)
    private fun unregisterDailyReceiver() = appContext.unregisterReceiver(dailyGenerator)
    private fun unregisterHourlyReceiver() = appContext.unregisterReceiver(hourlyGenerator)
    private fun unregister15MinReceiver() = appContext.unregisterReceiver(fifteenMinGenerator)
    private fun unregisterPreDayReceiver() = appContext.unregisterReceiver(preDayGenerator)

    private fun registerCustomReceiver() {
        // Does nothing until a custom generator exists, and the flag stops the same receiver from
        // being registered twice.
        val generator = customGenerator ?: return
        if (customRegistered) return
        with(IntentFilter()) {
            this.addAction(getActionName(AlarmType.CUSTOM))
            appContext.registerReceiver(generator, this)
        }
        customRegistered = true
    }

    private fun unregisterCustomReceiver() {
        val generator = customGenerator ?: return
        if (!customRegistered) return
        appContext.unregisterReceiver(generator)
        customRegistered = false
    }
    private fun unregisterMinutelyReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException. The
        // exception is caught and logged, so disabling the minutely alarm twice does not crash.
        try {
            appContext.unregisterReceiver(minutelyGenerator)
            Logger.Log.debug("Alarm Minutely disabled")
        } catch (e: IllegalArgumentException) {
            Logger.Log.error(e, "Alarm minutely already unregistered")
        }
    }


}
