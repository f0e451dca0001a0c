/*
 * Converts LTE signal strength readings to and from Gson JSON. Serialization starts from the
 * object CellSignalStrengthSerializer builds for the common fields. It then adds each LTE-specific
 * measurement only when it differs from Int.MAX_VALUE, which both directions treat as the
 * missing-value marker. Deserialization wraps the JSON object in a private read-only
 * implementation whose properties take a default when their key is absent.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.LteSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class LteCellSignalStrengthSerializer: JsonDeserializer<LteSignalStrength>, JsonSerializer<LteSignalStrength> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LteSignalStrength {
        return JsonLteSignalStrength(json as JsonObject)
    }

    override fun serialize(src: LteSignalStrength, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // The cast throws unless the base serializer returns a JsonObject; the LTE keys are then
        // appended to that same object, beside its common fields.
        return (CellSignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject).apply {
            // Each check leaves its key out on Int.MAX_VALUE, so rsrp = -95 is written, while an
            // unknown rsrq produces no rsrq key at all.
            if (src.signalStrength != Int.MAX_VALUE) {
                addProperty("signalStrength", src.signalStrength)
            }

            if (src.rsrp != Int.MAX_VALUE) {
                addProperty("rsrp", src.rsrp)
            }

            if (src.rsrq != Int.MAX_VALUE) {
                addProperty("rsrq", src.rsrq)
            }

            if (src.rssnr != Int.MAX_VALUE) {
                addProperty("rssnr", src.rssnr)
            }

            if (src.cqi != Int.MAX_VALUE) {
                addProperty("cqi", src.cqi)
            }

            if (src.timingAdvance != Int.MAX_VALUE) {
                addProperty("timingAdvance", src.timingAdvance)
            }
        }
    }

    private class JsonLteSignalStrength(jsonObject: JsonObject): LteSignalStrength {
        /**
         * A key that is absent reads back as Int.MAX_VALUE, which matches the keys serialize
         * skips.
         */
        override val timingAdvance: Int = jsonObject["timingAdvance"]?.asInt ?: Int.MAX_VALUE
        override val signalStrength: Int = jsonObject["signalStrength"]?.asInt ?: Int.MAX_VALUE
        override val rsrp: Int = jsonObject["rsrp"]?.asInt ?: Int.MAX_VALUE
        override val rsrq: Int = jsonObject["rsrq"]?.asInt ?: Int.MAX_VALUE
        override val rssnr: Int = jsonObject["rssnr"]?.asInt ?: Int.MAX_VALUE
        override val cqi: Int = jsonObject["cqi"]?.asInt ?: Int.MAX_VALUE
        /**
         * The common fields are looked up with the key constants in
         * CellSignalStrengthSerializer.Field rather than string literals.
         */
        override val dbm: Int = jsonObject[CellSignalStrengthSerializer.Field.DBM]?.asInt ?: Int.MAX_VALUE
        /**
         * The defaults here are not Int.MAX_VALUE: a missing asuLevel becomes 99 and a missing
         * level becomes 0.
         */
        override val asuLevel: Int = jsonObject[CellSignalStrengthSerializer.Field.ASU_LEVEL]?.asInt ?: 99
        override val level: Int = jsonObject[CellSignalStrengthSerializer.Field.LEVEL]?.asInt ?: 0
    }
}
