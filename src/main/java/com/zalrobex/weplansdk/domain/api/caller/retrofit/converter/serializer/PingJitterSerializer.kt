/*
 * Converts ping jitter statistics to and from a JSON object with min, max and avg keys, rounding
 * each value on the way out but not on the way in.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.ping.model.PingInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class PingJitterSerializer : JsonDeserializer<PingInfo.Stats.Jitter>,
        JsonSerializer<PingInfo.Stats.Jitter> {

    override fun serialize(
        src: PingInfo.Stats.Jitter,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Each value is written as a JSON number rounded by formatDecimal; for example, an avg of
        // 12.34567 becomes 12.346.
        val json = JsonObject()
        json.addProperty("min", formatDecimal(src.min))
        json.addProperty("max", formatDecimal(src.max))
        json.addProperty("avg", formatDecimal(src.avg))
        return json
    }

    override fun deserialize(
        json: JsonElement?, typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PingInfo.Stats.Jitter {
        // Throws on a null or non-object element, and a missing key makes the JsonPingJitter
        // constructor throw.
        return JsonPingJitter(json as JsonObject)
    }

    // Rounds to the given number of decimals; a locale decimal comma is turned into a point before parsing
    private fun formatDecimal(
        number: Double,
        scaleNumber: Int = 3
    ) = "%.${scaleNumber}f".format(number).replace(",", ".").toDouble()

    /**
     * Values are read as given, so input with more than three decimals keeps them.
     */
    private class JsonPingJitter(json: JsonObject) : PingInfo.Stats.Jitter {
        override val min = json["min"].asDouble
        override val max = json["max"].asDouble
        override val avg = json["avg"].asDouble
    }
}
