/*
 * Converts CdmaCellIdentity to and from a JSON object with five integer keys. serialize writes
 * those keys only for a usable base station id. deserialize wraps the object in
 * JsonCdmaCellIdentity, which maps each missing key back to Int.MAX_VALUE. Trace: an identity with
 * basestationId Int.MAX_VALUE serializes to {}, and reading {} back yields all five fields as
 * Int.MAX_VALUE, so latitude or other values from the source are not kept.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CdmaCellIdentity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CdmaCellIdentitySerializer: JsonDeserializer<CdmaCellIdentity>, JsonSerializer<CdmaCellIdentity> {

    override fun serialize(src: CdmaCellIdentity,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement {

        return JsonObject().apply {
            // Int.MAX_VALUE marks an unavailable base station; nothing is written then
            if (src.basestationId < Int.MAX_VALUE) {
                addProperty("basestationId", src.basestationId)
                addProperty("latitude", src.latitude)
                addProperty("longitude", src.longitude)
                addProperty("networkId", src.networkId)
                addProperty("systemId", src.systemId)
            }
        }
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): CdmaCellIdentity {
        // The cast requires a JSON object. Any other element, such as a JsonNull or an array,
        // fails here with a ClassCastException instead of a JsonParseException.
        return JsonCdmaCellIdentity(json as JsonObject)

    }

    /**
     * Every field is read once, when the object is constructed. A present key whose value is not
     * numeric makes the Gson asInt call throw during deserialize.
     */
    private class JsonCdmaCellIdentity(jsonObject: JsonObject): CdmaCellIdentity {

        override val basestationId: Int    = if (jsonObject.has("basestationId")) jsonObject.get("basestationId").asInt  else Int.MAX_VALUE
        override val latitude: Int         = if (jsonObject.has("latitude")) jsonObject.get("latitude").asInt          else Int.MAX_VALUE
        override val longitude: Int        = if (jsonObject.has("longitude")) jsonObject.get("longitude").asInt        else Int.MAX_VALUE
        override val networkId: Int        = if (jsonObject.has("networkId")) jsonObject.get("networkId").asInt        else Int.MAX_VALUE
        override val systemId: Int         = if (jsonObject.has("systemId")) jsonObject.get("systemId").asInt          else Int.MAX_VALUE

        /**
         * cellId has no key of its own and always equals basestationId, including the
         * Int.MAX_VALUE fallback.
         */
        override val cellId: Int           = basestationId
    }
}
