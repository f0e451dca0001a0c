/*
 * Converts GSM signal-strength readings to and from Gson JSON. Serializing starts from the object
 * CellSignalStrengthSerializer builds for the shared fields and adds the three GSM-specific keys.
 * Deserializing wraps the JSON object in a read-only implementation that fills every property once
 * at construction, with a fixed default for each absent key.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.GsmSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GsmCellSignalStrengthSerializer : JsonDeserializer<GsmSignalStrength>,
    JsonSerializer<GsmSignalStrength> {

    override fun serialize(src: GsmSignalStrength,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement {

        // The cast requires CellSignalStrengthSerializer.serialize to return a JSON object; any
        // other element type throws ClassCastException here.
        val jsonObject = CellSignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject

        with(jsonObject) {
            // Int.MAX_VALUE marks a value as not set, so its key is omitted; for example a
            // timingAdvance of Int.MAX_VALUE produces no "timingAdvance" key.
            if (src.signalStrength != Int.MAX_VALUE) {
                addProperty("signalStrength", src.signalStrength)
            }

            if (src.bitErrorRate != Int.MAX_VALUE) {
                addProperty("bitErrorRate", src.bitErrorRate)
            }

            if (src.timingAdvance != Int.MAX_VALUE) {
                addProperty("timingAdvance", src.timingAdvance)
            }
        }

        return jsonObject
    }

    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): GsmSignalStrength {

        // Input that is not a JSON object throws ClassCastException, and a present key whose value
        // is not numeric throws when read as Int.
        return JsonGsmSignalStrength(json as JsonObject)
    }

    /**
     * Missing keys fall back to 99 for signalStrength, bitErrorRate and asuLevel, Int.MAX_VALUE
     * for timingAdvance and dbm, and 0 for level.
     */
    private class JsonGsmSignalStrength(jsonObject: JsonObject): GsmSignalStrength {
        override val signalStrength: Int = if (jsonObject.has("signalStrength")) {
            jsonObject.get("signalStrength").asInt
        } else {
            99
        }
        override val bitErrorRate: Int = if (jsonObject.has("bitErrorRate")) {
            jsonObject.get("bitErrorRate").asInt
        } else {
            99
        }
        override val timingAdvance: Int = if (jsonObject.has("timingAdvance")) {
            jsonObject.get("timingAdvance").asInt
        } else {
            Int.MAX_VALUE
        }
        override val dbm: Int = if (jsonObject.has(CellSignalStrengthSerializer.Field.DBM)) {
            jsonObject.get(CellSignalStrengthSerializer.Field.DBM).asInt
        } else {
            Int.MAX_VALUE
        }
        override val asuLevel: Int = if (jsonObject.has(CellSignalStrengthSerializer.Field.ASU_LEVEL)) {
            jsonObject.get(CellSignalStrengthSerializer.Field.ASU_LEVEL).asInt
        } else {
            99
        }
        override val level: Int = if (jsonObject.has(CellSignalStrengthSerializer.Field.LEVEL)) {
            jsonObject.get(CellSignalStrengthSerializer.Field.LEVEL).asInt
        } else {
            0
        }

    }
}
