/*
 * Serializes a battery status summary into a JsonObject: line plan, min, max, start and end
 * battery percentages, time spent charging, full, discharging and not charging, granularity, and
 * the date as millis plus timezone. Keys are taken from the nested Field object.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusSerializable
import com.zalrobex.weplansdk.utils.addGreaterThanZeroProperty
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class BatteryStatusSerializer  : JsonSerializer<BatteryStatusSerializable> {

    /**
     * Unlike the other serializers here, typeOfSrc and context are declared non-null.
     */
    override fun serialize(
            src: BatteryStatusSerializable,
            typeOfSrc: Type,
            context: JsonSerializationContext
    ): JsonElement {
        return JsonObject().apply {
            addProperty(Field.ID_RELATION_LINE_PLAN, src.relationLinePlanId)
            // The four percentage levels use plain addProperty, so each is written on every call.
            addProperty(Field.MIN_BATTERY, src.minBatteryPercentageLevel)
            addProperty(Field.MAX_BATTERY, src.maxBatteryPercentageLevel)
            addProperty(Field.BATTERY_START, src.batteryStartPercentageLevel)
            addProperty(Field.BATTERY_END, src.batteryEndPercentageLevel)
            // The four state durations are in milliseconds and go through
            // addGreaterThanZeroProperty.
            addGreaterThanZeroProperty(Field.CHARGING_TIME, src.chargingTimeInMillis)
            addGreaterThanZeroProperty(Field.FULL_TIME, src.fullTimeInMillis)
            addGreaterThanZeroProperty(Field.DISCHARGING_TIME, src.dischargingTimeInMillis)
            addGreaterThanZeroProperty(Field.NOT_CHARGING_TIME, src.notChargingTimeInMillis)
            addProperty(Field.GRANULARITY, src.granularity)
            addProperty(Field.DATETIME, src.date.millis)
            addProperty(Field.TIMEZONE, src.date.timezone)
        }
    }

    /**
     * Key names for serialize. These are plain vals rather than const, and DATETIME maps to the
     * "timestamp" key.
     */
    object Field {

        val ID_RELATION_LINE_PLAN: String = "idRelationLinePlan"
        val MIN_BATTERY: String = "minBattery"
        val MAX_BATTERY: String = "maxBattery"
        val BATTERY_START: String = "batteryStart"
        val BATTERY_END: String = "batteryEnd"
        val CHARGING_TIME: String = "chargingTime"
        val FULL_TIME: String = "fullTime"
        val DISCHARGING_TIME: String = "dischargingTime"
        val NOT_CHARGING_TIME: String = "notChargingTime"
        val GRANULARITY: String = "granularity"
        val DATETIME: String = "timestamp"
        val TIMEZONE: String = "timezone"
    }
}
