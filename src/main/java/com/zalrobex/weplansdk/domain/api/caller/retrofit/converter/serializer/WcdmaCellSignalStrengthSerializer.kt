/*
 * Converts a WcdmaSignalStrength to and from JSON. Writing is handed to
 * CellSignalStrengthSerializer. Reading uses that class's Field constants, so both directions
 * share the same key names. Any key that is missing reads back as Int.MAX_VALUE.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.WcdmaSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class WcdmaCellSignalStrengthSerializer: JsonDeserializer<WcdmaSignalStrength>,
        JsonSerializer<WcdmaSignalStrength> {

    override fun serialize(src: WcdmaSignalStrength, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // A new CellSignalStrengthSerializer is built on every call and keeps no state between
        // calls.
        val serializer = CellSignalStrengthSerializer()
        return serializer.serialize(src, typeOfSrc, context)
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WcdmaSignalStrength {
        // If the element is not a JSON object, the cast throws ClassCastException instead of
        // JsonParseException.
        return JsonWcdmaSignalStrength(json as JsonObject)
    }

    /**
     * All three values are read once, when the object is constructed; for example, an object
     * holding only the DBM key with -90 gives dbm -90 and sets asuLevel and level to
     * Int.MAX_VALUE.
     */
    private class JsonWcdmaSignalStrength(jsonObject: JsonObject) : WcdmaSignalStrength {
        override val dbm: Int =
                if (jsonObject.has(CellSignalStrengthSerializer.Field.DBM)) jsonObject[CellSignalStrengthSerializer.Field.DBM].asInt else Int.MAX_VALUE
        override val asuLevel: Int =
                if (jsonObject.has(CellSignalStrengthSerializer.Field.ASU_LEVEL)) jsonObject[CellSignalStrengthSerializer.Field.ASU_LEVEL].asInt else Int.MAX_VALUE
        override val level: Int =
                if (jsonObject.has(CellSignalStrengthSerializer.Field.LEVEL)) jsonObject[CellSignalStrengthSerializer.Field.LEVEL].asInt else Int.MAX_VALUE
    }
}
