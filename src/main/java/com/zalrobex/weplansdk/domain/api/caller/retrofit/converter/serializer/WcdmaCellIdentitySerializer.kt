/*
 * Converts a WcdmaCellIdentity to and from a Gson JsonObject. Serializing always writes mcc and
 * mnc, and adds the cell details only when cid is below Int.MAX_VALUE. Deserializing wraps the
 * object in a private read-only identity that reads every key once, at construction. Any key that
 * is missing reads back as Int.MAX_VALUE, so an identity written without cell details comes back
 * with cid, lac, psc and uarfcn all at Int.MAX_VALUE.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import android.annotation.SuppressLint

import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.WcdmaCellIdentity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class WcdmaCellIdentitySerializer
    : JsonDeserializer<WcdmaCellIdentity>,
        JsonSerializer<WcdmaCellIdentity> {

    // This stops lint from flagging the API level of the uarfcn read, which is guarded at run time
    // by the version check further down.
    @SuppressLint("NewApi")
    override fun serialize(src: WcdmaCellIdentity, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val json = JsonObject()

        json.addProperty("mcc", src.mcc)
        json.addProperty("mnc", src.mnc)

        // Cell details are only written when the cell id is known
        if (src.cid < Int.MAX_VALUE) {
            json.addProperty("cid", src.cid)
            json.addProperty("lac", src.lac)
            json.addProperty("psc", src.psc)

            // On systems before Nougat the uarfcn key is left out, so the reader gives
            // Int.MAX_VALUE for it even when cid is known.
            if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
                json.addProperty("uarfcn", src.uarfcn)
            }
        }
        return json
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WcdmaCellIdentity {
        // The Kotlin cast throws ClassCastException if the element is not a JSON object, for
        // example a JSON array or JsonNull.
        return JsonWcdmaCellIdentity(json as JsonObject)
    }

    // Values are read once, at construction, and cellId simply returns cid; for example,
    // {"mcc":214,"mnc":7} gives cid, lac, psc and uarfcn all equal to Int.MAX_VALUE.
    private class JsonWcdmaCellIdentity(jsonObject: JsonObject) : WcdmaCellIdentity {
        override val cid: Int =
                if (jsonObject.has("cid")) jsonObject["cid"].asInt else Int.MAX_VALUE
        override val lac: Int =
                if (jsonObject.has("lac")) jsonObject["lac"].asInt else Int.MAX_VALUE
        override val mcc: Int =
                if (jsonObject.has("mcc")) jsonObject["mcc"].asInt else Int.MAX_VALUE
        override val mnc: Int =
                if (jsonObject.has("mnc")) jsonObject["mnc"].asInt else Int.MAX_VALUE
        override val psc: Int =
                if (jsonObject.has("psc")) jsonObject["psc"].asInt else Int.MAX_VALUE
        override val uarfcn: Int =
                if (jsonObject.has("uarfcn")) jsonObject["uarfcn"].asInt else Int.MAX_VALUE
        override val cellId: Int
            get() = cid
    }
}
