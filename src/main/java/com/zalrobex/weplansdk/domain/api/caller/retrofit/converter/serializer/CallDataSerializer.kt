/*
 * Turns a CallDataSerializable into a flat Gson JsonObject of call fields. serialize reads the
 * call record, writes its values under the key names held in Field, and delegates the optional
 * start and end cell snapshots to a Gson instance built from ConverterFactory. Nothing is kept
 * between calls: each call builds its own Gson and JsonObject. The typeOfSrc and context arguments
 * are not read, so the output depends only on src.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.utils.addGreaterThanZeroProperty
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CallDataSerializer: JsonSerializer<CallDataSerializable> {
    
    /**
     * JSON key names for every property serialize writes. Each key here is used exactly once in
     * serialize, so renaming a value changes the wire format. Note that TIMESTAMP_START writes the
     * plain key "timestamp".
     */
    object Field {
        val COUNTRY_CODE: String = "countryCode"
        val VOWIFI_AVAILABILITY_START: String = "voWifiStart"
        val VOWIFI_AVAILABILITY_END: String = "voWifiEnd"

        val ID_RELATION_LINE_PLAN: String = "idRelationLinePlan"
        val TYPE: String = "type"
        val NETWORK_START: String = "networkStart"
        val CONNECTION_START: String = "connectionStart"
        val NETWORK_END: String = "networkEnd"
        val CONNECTION_END: String = "connectionEnd"
        val HAS_CSFB: String = "hasCsfb"
        val CELL_DATA_START: String = "cellDataStart"
        val CELL_DATA_END: String = "cellDataEnd"
        val AVERAGE_DBM: String = "averageDbm"
        val AVERAGE_DBM_CDMA: String = "averageDbmCdma"
        val AVERAGE_DBM_GSM: String = "averageDbmGsm"
        val AVERAGE_DBM_WCDMA: String = "averageDbmWcdma"
        val AVERAGE_DBM_LTE: String = "averageDbmLte"
        val DURATION_REAL: String = "durationReal"
        val DURATION_2G: String = "duration2G"
        val DURATION_3G: String = "duration3G"
        val DURATION_4G: String = "duration4G"
        val DURATION_WIFI: String = "durationWifi"
        val DURATION_UNKNOWN: String = "durationUnknown"
        val TIMESTAMP_START: String = "timestamp"
        val TIMESTAMP_END: String = "timestampEnd"
        val TIMEZONE: String = "timezone"
        val DATA_USAGE: String = "dataUsage"
        val PHONE_NUMBER: String = "phoneNumber"
        val HANDOVER_COUNT: String = "handoverCount"
    }
    
    /**
     * Builds the object in a fixed order. Call type, network and connection state at both ends,
     * CSFB flag, signal averages and per-technology durations come first, then usage, phone hash,
     * handover count, timestamps, optional cell data, country and VoWiFi flags.
     */
    override fun serialize(src: CallDataSerializable,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement {

        // A fresh Gson is created on every call. Passing CellDataReadable::class.java to
        // toJsonTree makes Gson serialize the cell data by that declared type, not by the runtime
        // class of the value.
        val gson = ConverterFactory.getGsonBuilder().create()
        val json = JsonObject().apply {
            addProperty(Field.ID_RELATION_LINE_PLAN, src.relationLinePlanId)
            addProperty(Field.TYPE, src.type.value)
            addProperty(Field.NETWORK_START, src.networkAtStart.type)
            addProperty(Field.CONNECTION_START, src.connectionAtStart.type)
            addProperty(Field.NETWORK_END, src.networkAtEnd.type)
            addProperty(Field.CONNECTION_END, src.connectionAtEnd.type)
            addProperty(Field.HAS_CSFB, src.hasCsFallback())
            // The signal averages and the per-technology durations go through
            // addGreaterThanZeroProperty. The real duration, data usage and handover count use
            // plain addProperty.
            addGreaterThanZeroProperty(Field.AVERAGE_DBM, src.averageDbm)
            addGreaterThanZeroProperty(Field.AVERAGE_DBM_CDMA, src.cdmaAverageDbm)
            addGreaterThanZeroProperty(Field.AVERAGE_DBM_GSM, src.gsmAverageDbm)
            addGreaterThanZeroProperty(Field.AVERAGE_DBM_WCDMA, src.wcdmAverageDbm)
            addGreaterThanZeroProperty(Field.AVERAGE_DBM_LTE, src.lteAverageDbm)
            addProperty(Field.DURATION_REAL, src.durationRealInMillis)
            addGreaterThanZeroProperty(Field.DURATION_2G, src.`2gDurationInMillis`)
            addGreaterThanZeroProperty(Field.DURATION_3G, src.`3gDurationInMillis`)
            addGreaterThanZeroProperty(Field.DURATION_4G, src.`4gDurationInMillis`)
            addGreaterThanZeroProperty(Field.DURATION_WIFI, src.wifiDurationInMillis)
            addGreaterThanZeroProperty(Field.DURATION_UNKNOWN, src.unknownDurationInMillis)
            addProperty(Field.DATA_USAGE, src.dataUsage)
            addProperty(Field.PHONE_NUMBER, src.hashedPhoneNumber)
            addProperty(Field.HANDOVER_COUNT, src.handOverCount)

            // Inside this apply, millis and timezone are read from startDate, while addProperty
            // still targets the enclosing JsonObject. Only the start date supplies a timezone; the
            // end date contributes just its millis.
            src.startDate.apply {
                addProperty(Field.TIMESTAMP_START, millis)
                addProperty(Field.TIMEZONE, timezone)
            }

            addProperty(Field.TIMESTAMP_END, src.endDate.millis)
            // The cellDataStart and cellDataEnd keys are left out entirely when the matching
            // snapshot is null, rather than written as JSON null.
            src.callStartCellData?.let {
                val cellDataJson = gson.toJsonTree(it, CellDataReadable::class.java)
                add(Field.CELL_DATA_START, cellDataJson)
            }
            src.callEndCellData?.let {
                val cellDataJson = gson.toJsonTree(it, CellDataReadable::class.java)
                add(Field.CELL_DATA_END, cellDataJson)
            }
            addProperty(Field.COUNTRY_CODE, src.countryCode)
            addProperty(Field.VOWIFI_AVAILABILITY_START, src.voWifiAvailableStart)
            addProperty(Field.VOWIFI_AVAILABILITY_END, src.voWifiAvailableEnd)
        }
        
        return json
    }
}
