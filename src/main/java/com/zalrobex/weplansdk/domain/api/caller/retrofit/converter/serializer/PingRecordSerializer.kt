/*
 * Converts a single ping reply record to and from a flat JSON object whose six keys match the
 * property names, with time as the only floating-point value.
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

internal class PingRecordSerializer : JsonDeserializer<PingInfo.Record>,
        JsonSerializer<PingInfo.Record> {

    override fun serialize(
        src: PingInfo.Record,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Unlike the whole-result serializer, no key here is conditional, so every record is
        // written with all six fields.
        val json = JsonObject()
        json.addProperty("packetSize", src.packetSize)
        json.addProperty("url", src.url)
        json.addProperty("ip", src.ip)
        json.addProperty("icmpSeq", src.icmpSeq)
        json.addProperty("ttl", src.ttl)
        json.addProperty("time", src.time)
        return json
    }

    override fun deserialize(
        json: JsonElement, typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PingInfo.Record {
        // Throws if the element is not a JsonObject rather than returning null.
        return JsonPingRecord(json as JsonObject)
    }

    /**
     * Parsed eagerly, so a record lacking any of the six keys fails here rather than when a
     * property is read.
     */
    private class JsonPingRecord(json: JsonObject) : PingInfo.Record {
        override val packetSize = json["packetSize"].asInt
        override val url = json["url"].asString
        override val ip = json["ip"].asString
        override val icmpSeq = json["icmpSeq"].asInt
        override val ttl = json["ttl"].asInt
        override val time = json["time"].asDouble
    }
}
