/*
 * Converts latency statistics (min, max, avg and mDev) to and from a flat JSON object; unlike the
 * jitter serializer, it writes the doubles unrounded.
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

internal class PingRttSerializer : JsonDeserializer<PingInfo.Stats.Latency>,
        JsonSerializer<PingInfo.Stats.Latency> {

    override fun serialize(
        src: PingInfo.Stats.Latency,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // mDev keeps its camel-case spelling as the JSON key, and each value is added as a JSON
        // number.
        val json = JsonObject()
        json.addProperty("min", src.min)
        json.addProperty("max", src.max)
        json.addProperty("avg", src.avg)
        json.addProperty("mDev", src.mDev)
        return json
    }

    override fun deserialize(
        json: JsonElement, typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PingInfo.Stats.Latency {
        // Throws if the element is not a JsonObject.
        return JsonPingRtt(json as JsonObject)
    }

    /**
     * All four keys are required; a missing one makes construction throw.
     */
    private class JsonPingRtt(jsonObject: JsonObject) : PingInfo.Stats.Latency {
        override val min = jsonObject["min"].asDouble
        override val max = jsonObject["max"].asDouble
        override val avg = jsonObject["avg"].asDouble
        override val mDev = jsonObject["mDev"].asDouble
    }
}
