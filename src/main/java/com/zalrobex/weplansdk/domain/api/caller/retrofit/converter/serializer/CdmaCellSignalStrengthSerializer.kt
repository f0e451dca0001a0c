/*
 * Converts CDMA signal strength readings to and from Gson JSON. Serialization lets the general
 * cell signal strength serializer write the shared fields, then appends the CDMA and EVDO fields.
 * Deserialization wraps the parsed object in a private read-only implementation that fills each
 * field from its key or from a fallback. A value skipped on write comes back as its fallback on
 * read.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CdmaSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class CdmaCellSignalStrengthSerializer: JsonDeserializer<CdmaSignalStrength>, JsonSerializer<CdmaSignalStrength> {

    override fun serialize(src: CdmaSignalStrength, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // The base serializer must return a JsonObject, or this cast fails. The CDMA fields are
        // added to that same object, so shared and CDMA keys sit on one flat level.
        val jsonCellSignalStrength = CellSignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject
        // Int.MAX_VALUE marks a value that is not available, so it is left out
        with(src) {
            // Example: cdmaDbm -85 and evdoDbm Int.MAX_VALUE yield "cdmadbm": -85 and no "evdoDbm"
            // key. The key is spelled "cdmadbm" both here and in the reader, so both places must
            // change together.
            if (cdmaDbm != Int.MAX_VALUE) jsonCellSignalStrength.addProperty("cdmadbm", cdmaDbm)
            if (cdmaEcio != Int.MAX_VALUE) jsonCellSignalStrength.addProperty("cdmaEcio", cdmaEcio)
            if (cdmaLevel != Int.MAX_VALUE) jsonCellSignalStrength.addProperty("cdmaLevel", cdmaLevel)
            if (evdoDbm != Int.MAX_VALUE) jsonCellSignalStrength.addProperty("evdoDbm", evdoDbm)
            if (evdoEcio != Int.MAX_VALUE) jsonCellSignalStrength.addProperty("evdoEcio", evdoEcio)
            if (evdoLevel != Int.MAX_VALUE) jsonCellSignalStrength.addProperty("evdoLevel", evdoLevel)
            if (evdoSnr != Int.MAX_VALUE) jsonCellSignalStrength.addProperty("evdoSnr", evdoSnr)
        }
        return jsonCellSignalStrength
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CdmaSignalStrength {
        // The element must be a JSON object; any other element kind fails at this cast.
        return JsonCdmaSignalStrength(json as JsonObject)
    }

    private class JsonCdmaSignalStrength(jsonObject: JsonObject): CdmaSignalStrength {
        override val cdmaDbm: Int
        override val cdmaEcio: Int
        override val cdmaLevel: Int
        override val evdoDbm: Int
        override val evdoEcio: Int
        override val evdoLevel: Int
        override val evdoSnr: Int

        override val dbm: Int
        override val asuLevel: Int
        override val level: Int

        /**
         * A missing key takes a fallback. Most fields fall back to Int.MAX_VALUE, so a field
         * skipped on write reads back as that same marker. evdoLevel and level fall back to 0, and
         * asuLevel falls back to 99.
         */
        init {
            cdmaDbm = jsonObject["cdmadbm"]?.asInt ?: Int.MAX_VALUE
            cdmaEcio = jsonObject["cdmaEcio"]?.asInt ?: Int.MAX_VALUE
            cdmaLevel = jsonObject["cdmaLevel"]?.asInt ?: Int.MAX_VALUE
            evdoDbm = jsonObject["evdoDbm"]?.asInt ?: Int.MAX_VALUE
            evdoEcio = jsonObject["evdoEcio"]?.asInt ?: Int.MAX_VALUE
            evdoLevel = jsonObject["evdoLevel"]?.asInt ?: 0
            evdoSnr = jsonObject["evdoSnr"]?.asInt ?: Int.MAX_VALUE

            dbm = jsonObject[CellSignalStrengthSerializer.Field.DBM]?.asInt ?: Int.MAX_VALUE
            asuLevel = jsonObject[CellSignalStrengthSerializer.Field.ASU_LEVEL]?.asInt ?: 99
            level = jsonObject[CellSignalStrengthSerializer.Field.LEVEL]?.asInt ?: 0

        }
    }

}
