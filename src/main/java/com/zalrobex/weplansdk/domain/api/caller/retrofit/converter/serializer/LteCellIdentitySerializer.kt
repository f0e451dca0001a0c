/*
 * Converts LTE cell identities to and from Gson JSON objects. Serialization always writes mcc and
 * mnc, and writes the other cell fields only when ci is below Int.MAX_VALUE. Deserialization wraps
 * the JSON object in a private read-only implementation that uses Int.MAX_VALUE for any absent
 * key.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import android.annotation.SuppressLint
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.LteCellIdentity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class LteCellIdentitySerializer: JsonDeserializer<LteCellIdentity>, JsonSerializer<LteCellIdentity> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LteCellIdentity {
        // The cast throws ClassCastException when the element is not a JSON object, for example a
        // JSON null or an array.
        return JsonLteCellIdentity(json as JsonObject)
    }

    @SuppressLint("NewApi")
    override fun serialize(src: LteCellIdentity, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonObject().apply {
            addProperty("mcc", src.mcc)
            addProperty("mnc", src.mnc)
            // Int.MAX_VALUE marks an unknown cell id, so ci = 2147483647 produces an object
            // holding only mcc and mnc.
            if (src.ci < Int.MAX_VALUE) {
                addProperty("ci", src.ci)
                addProperty("pci", src.pci)
                addProperty("tac", src.tac)
                // earfcn is added only when OSVersionUtils reports Nougat or later, so on older
                // devices the output has no earfcn key.
                if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
                    addProperty("earfcn", src.earfcn)
                }
            }
        }
    }

    private class JsonLteCellIdentity(jsonObject: JsonObject): LteCellIdentity {
        /**
         * A missing key falls back to Int.MAX_VALUE, the same value serialize checks, so an object
         * serialized without ci reads back with ci = Int.MAX_VALUE.
         */
        override val ci: Int = jsonObject["ci"]?.asInt ?: Int.MAX_VALUE
        override val mcc: Int = jsonObject["mcc"]?.asInt ?: Int.MAX_VALUE
        override val mnc: Int = jsonObject["mnc"]?.asInt ?: Int.MAX_VALUE
        override val pci: Int = jsonObject["pci"]?.asInt ?: Int.MAX_VALUE
        override val tac: Int = jsonObject["tac"]?.asInt ?: Int.MAX_VALUE
        override val earfcn: Int = jsonObject["earfcn"]?.asInt ?: Int.MAX_VALUE
        /**
         * cellId is not read from JSON; it always returns ci.
         */
        override val cellId: Int
            get() = ci
    }
}
