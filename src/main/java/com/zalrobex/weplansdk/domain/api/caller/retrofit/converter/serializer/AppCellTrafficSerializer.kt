/*
 * Flattens one app's cell traffic into a single JsonObject of identity, byte counts, network and
 * coverage types, duration and granularity, with every key written on each call.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.app.model.AppCellTrafficReadable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AppCellTrafficSerializer: JsonSerializer<AppCellTrafficReadable> {

    override fun serialize(src: AppCellTrafficReadable, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply{
            addProperty("appUid", src.appUid)
            addProperty("appName", src.appName)
            addProperty("appPackage", src.appPackage)
            addProperty("bytesIn", src.bytesIn)
            addProperty("bytesOut", src.bytesOut)
            // The network type supplies two keys: its own type, and the type of its coverage.
            addProperty("networkType", src.networkType.type)
            addProperty("coverageType", src.networkType.coverage.type)
            addProperty("duration", src.duration)
            addProperty("granularity", src.granularity)
        }
    }
}
