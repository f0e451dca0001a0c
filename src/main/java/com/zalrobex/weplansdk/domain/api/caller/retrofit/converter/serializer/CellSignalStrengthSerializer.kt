/*
 * Writes a signal strength as a JSON object that holds only dbm, or an empty object when dbm is
 * Int.MAX_VALUE.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellSignalStrengthSerializer: JsonSerializer<CellSignalStrength> {

    object Field {
        val DBM = "dbm"
        val ASU_LEVEL = "asuLevel"
        val LEVEL = "level"
    }

    override fun serialize(src: CellSignalStrength,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement {
        val jsonObject = JsonObject()

        // Int.MAX_VALUE marks an unavailable value
        if (src.dbm != Int.MAX_VALUE) {
            // For example, a dbm of -95 produces {"dbm":-95}.
            jsonObject.addProperty(Field.DBM, src.dbm)
        }

        return jsonObject
    }
}
