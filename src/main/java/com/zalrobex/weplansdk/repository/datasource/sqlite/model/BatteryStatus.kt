/*
 * Keeps a battery summary row in the ORMLite table "battery_status" for one line plan, date and
 * granularity. The three-argument invoke stamps those keys, then each updateData call folds in a
 * sample. The lowest and highest levels are kept as running extremes, and the four state durations
 * are summed. The end level is replaced by the latest sample, while the start level is written
 * only while the row has no id. Starting values of 100 for the minimum and 0 for the maximum make
 * the first sample's levels win both comparisons.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.repository.battery.datasource.BatteryDataSource
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlin.math.max
import kotlin.math.min

/**
 * Both invoke and updateData mutate this instance, and invoke returns it itself for chaining.
 */
@DatabaseTable(tableName = "battery_status")
internal class BatteryStatus: BatteryStatusSerializable, BatteryDataSource.BatteryStatusUpdatable,
    Function3<WeplanDate, Int, Int, BatteryStatus> {
    @DatabaseField(generatedId = true, columnName = Field.ID, allowGeneratedIdInsert = true)
    override var id: Int = 0

    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    override var relationLinePlanId: Int = 0

    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    @DatabaseField(columnName = Field.TIMEZONE)
    private var timeZone: String? = null

    /**
     * Starts at 100 so the first min() adopts the sample's value, e.g. min(100, 37) = 37.
     */
    @DatabaseField(columnName = Field.MIN_BATTERY)
    private var minBattery = 100

    /**
     * Starts at 0 so the first max() adopts the sample's value, e.g. max(0, 82) = 82.
     */
    @DatabaseField(columnName = Field.MAX_BATTERY)
    private var maxBattery = 0

    @DatabaseField(columnName = Field.CHARGING_TIME)
    private var chargingTime: Long = 0

    @DatabaseField(columnName = Field.FULL_TIME)
    private var fullTime: Long = 0

    @DatabaseField(columnName = Field.DISCHARGING_TIME)
    private var dischargingTime: Long = 0

    @DatabaseField(columnName = Field.NOT_CHARGING_TIME)
    private var notChargingTime: Long = 0

    /**
     * Fixed once the row has a database id. Before that, every updateData call overwrites it.
     */
    @DatabaseField(columnName = Field.BATTERY_START)
    private var batteryStart: Int = 0

    @DatabaseField(columnName = Field.BATTERY_END)
    private var batteryEnd: Int = 0

    @DatabaseField(columnName = Field.GRANULARITY)
    override var granularity: Int = 0



    override val date: WeplanDate get() = WeplanDate(timestamp, timeZone)

    override val minBatteryPercentageLevel: Int get() = minBattery

    override val maxBatteryPercentageLevel: Int get() = maxBattery

    override val batteryStartPercentageLevel: Int get() = batteryStart

    override val batteryEndPercentageLevel: Int get() = batteryEnd

    override val chargingTimeInMillis: Long get() = chargingTime

    override val fullTimeInMillis: Long get() = fullTime

    override val dischargingTimeInMillis: Long get() = dischargingTime

    override val notChargingTimeInMillis: Long get() = notChargingTime


    /**
     * Example: a row with min 40, max 80 and chargingTime 1000 merged with a sample of min 35, max
     * 60 and chargingTime 500 becomes min 35, max 80 and chargingTime 1500.
     */
    override fun updateData(batteryStatus: BatteryStatusReadable) {
        minBattery = min(minBattery, batteryStatus.minBatteryPercentageLevel)
        maxBattery = max(maxBattery, batteryStatus.maxBatteryPercentageLevel)

        chargingTime += batteryStatus.chargingTimeInMillis
        fullTime += batteryStatus.fullTimeInMillis
        dischargingTime += batteryStatus.dischargingTimeInMillis
        notChargingTime += batteryStatus.notChargingTimeInMillis

        // Overwritten on every call, so it always holds the most recent sample's end level.
        batteryEnd = batteryStatus.batteryEndPercentageLevel

        // The id stays 0 until the row is stored and given an id, so the start level comes from
        // the last sample merged before the first save.
        if(isNew()) {
            batteryStart = batteryStatus.batteryStartPercentageLevel
        }
    }

    /**
     * If id == 0, it means this is a new register.
     */
    private fun isNew(): Boolean = id == 0

    /**
     * Stamps only the keys and date. The min, max, durations and levels stay as they are, so a
     * reused instance keeps its earlier values.
     */
    override fun invoke(date: WeplanDate, relationLinePlanId: Int, granularity: Int): BatteryStatus {
        this.relationLinePlanId = relationLinePlanId
        this.granularity = granularity
        this.timestamp = date.millis
        this.timeZone = date.timezone
        return this
    }

    /**
     * Column names shared by the annotations above, and changing one renames that column in the
     * table schema.
     */
    object Field {
        const val ID = "_id"
        const val ID_RELATION_LINE_PLAN = "id_rlp"
        const val TIMEZONE = "timezone"
        const val TIMESTAMP = "timestamp"
        const val MIN_BATTERY = "min_battery"
        const val MAX_BATTERY = "max_battery"
        const val CHARGING_TIME = "charging_time"
        const val FULL_TIME = "full_time"
        const val DISCHARGING_TIME = "discharging_time"
        const val NOT_CHARGING_TIME = "not_charging_time"
        const val BATTERY_START = "battery_start"
        const val BATTERY_END = "battery_end"
        const val GRANULARITY = "granularity"
    }

}
