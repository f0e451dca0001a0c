/*
 * Converts GSM cell identities to and from JSON objects with short integer keys. serialize always
 * writes mcc and mnc, and adds the other fields only when cid is known. deserialize wraps the
 * object in DeserializedGsmCellIdentity, which turns each absent key into Int.MAX_VALUE. Both
 * sides use that same marker, so an identity with an unknown cid comes back with unknown cid, lac,
 * arfcn and bsic.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import android.annotation.SuppressLint
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.GsmCellIdentity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class GsmCellIdentitySerializer: JsonDeserializer<GsmCellIdentity>,
    JsonSerializer<GsmCellIdentity> {

    /**
     * The annotation only silences Lint's API-level check. The OSVersionUtils check below decides
     * whether arfcn and bsic are written.
     */
    @SuppressLint("NewApi")
    override fun serialize(src: GsmCellIdentity,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement {

        val jsonObject = JsonObject()

        jsonObject.addProperty("mcc", src.mcc)
        jsonObject.addProperty("mnc", src.mnc)

        // Int.MAX_VALUE in cid means unknown. For example, cid 4711 writes cid and lac, while cid
        // Int.MAX_VALUE leaves only mcc and mnc.
        if (src.cid < Int.MAX_VALUE) {
            jsonObject.addProperty("cid", src.cid)
            jsonObject.addProperty("lac", src.lac)

            if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
                jsonObject.addProperty("arfcn", src.arfcn)
                jsonObject.addProperty("bsic", src.bsic)
            }
        }

        return jsonObject
    }

    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): GsmCellIdentity {

        // Non-object JSON fails this cast and throws.
        return DeserializedGsmCellIdentity(json as JsonObject)
    }

    private class DeserializedGsmCellIdentity(jsonObject: JsonObject): GsmCellIdentity {
        override val cid: Int =
            if (jsonObject.has("cid")) {
                jsonObject.get("cid").asInt
            } else {
                Int.MAX_VALUE
            }
        override val lac: Int =
            if (jsonObject.has("lac")) {
                jsonObject.get("lac").asInt
            } else {
                Int.MAX_VALUE
            }

        override val mcc: Int =
            if (jsonObject.has("mcc")) {
                jsonObject.get("mcc").asInt
            } else {
                Int.MAX_VALUE
            }

        override val mnc: Int =
            if (jsonObject.has("mnc")) {
                jsonObject.get("mnc").asInt
            } else {
                Int.MAX_VALUE
            }

        override val arfcn: Int =
            if (jsonObject.has("arfcn")) {
                jsonObject.get("arfcn").asInt
            } else {
                Int.MAX_VALUE
            }

        override val bsic: Int =
            if (jsonObject.has("bsic")) {
                jsonObject.get("bsic").asInt
            } else {
                Int.MAX_VALUE
            }

        /**
         * cellId mirrors cid, including the Int.MAX_VALUE marker.
         */
        override val cellId: Int
            get() = cid

    }

}
