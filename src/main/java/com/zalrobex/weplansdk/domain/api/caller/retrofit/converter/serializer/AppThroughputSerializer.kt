/*
 * Serializes an app throughput sample: line plan, optional cell data, timestamp and timezone,
 * network and connection types, duration, app identity, byte counts and the usage-stats flag. Cell
 * data goes through a Gson from ConverterFactory's builder, and the rest is written directly using
 * the key names in Field.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.utils.addGreaterThanZeroProperty
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AppThroughputSerializer : JsonSerializer<AppThroughputSerializable> {
    override fun serialize(src: AppThroughputSerializable, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {

        // Only the cellData branch uses this Gson.
        val gson = ConverterFactory.getGsonBuilder().create()

        return JsonObject().apply {
            addProperty(Field.ID_RELATION_LINE_PLAN, src.relationLinePlanId)

            src.cellData?.let {
                // Gson picks the adapter registered for the declared CellDataReadable type rather
                // than the runtime class, and null cell data leaves the cellData key out entirely.
                add(Field.CELL_DATA, gson.toJsonTree(it, CellDataReadable::class.java))
            }

            src.date.let {
                addProperty(Field.TIMESTAMP, it.millis)
                addProperty(Field.TIMEZONE, it.timezone)
            }

            src.let {
                addProperty(Field.NETWORK, it.network.type)
                addProperty(Field.CONNECTION, it.connection.type)
                // The duration is stored in milliseconds under the plain "duration" key.
                addProperty(Field.DURATION, it.durationInMillis)
                addProperty(Field.APP_NAME, it.appName)
                addProperty(Field.APP_PACKAGE, it.appPackage)
                // Byte counts go through addGreaterThanZeroProperty, unlike the other fields,
                // which use addProperty.
                addGreaterThanZeroProperty(Field.BYTES_IN, it.bytesIn)
                addGreaterThanZeroProperty(Field.BYTES_OUT, it.bytesOut)
                addProperty(Field.HAS_USAGE_STATS, it.hasUsageStatsPermission())
            }
        }
    }

    /**
     * JSON key names written by serialize, kept as compile-time constants.
     */
    object Field {
        const val ID_RELATION_LINE_PLAN = "idRelationLinePlan"
        const val CELL_DATA = "cellData"
        const val DURATION = "duration"
        const val APP_NAME = "appName"
        const val APP_PACKAGE = "appPackage"
        const val PROVIDER_IP_RANGE = "wifiProvider"
        const val BYTES_IN = "bytesIn"
        const val BYTES_OUT = "bytesOut"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
        const val CONNECTION = "connectionType"
        const val NETWORK = "networkType"
        const val HAS_USAGE_STATS = "usagePermission"
    }
}
