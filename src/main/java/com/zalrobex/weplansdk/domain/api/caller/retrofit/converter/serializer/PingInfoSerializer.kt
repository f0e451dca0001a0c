/*
 * Converts a full ping result to and from a JSON object: url, ip, interval and count at the top
 * level, packet, latency and jitter as nested objects, and an optional ping array of per-probe
 * records. Deserialization wraps the object in a private PingInfo that parses every field in its
 * constructor.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.ping.model.PingInfo
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes and reads a whole ping result. Nested stats and records go through a Gson built from
 * ConverterFactory.getGsonBuilder(), not through the context passed in.
 */
internal class PingInfoSerializer : JsonDeserializer<PingInfo>, JsonSerializer<PingInfo> {

    override fun serialize(
        src: PingInfo,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val json = JsonObject()
        // A new Gson is built on each call; passing the interface class makes Gson pick the
        // adapter for that declared type rather than for the runtime class.
        val gson = ConverterFactory.getGsonBuilder().create()
        json.addProperty("url", src.url)
        json.addProperty("ip", src.ip)
        json.addProperty("interval", src.interval)
        json.addProperty("count", src.count)
        json.add("packet", gson.toJsonTree(src.stats.packetInfo, PingInfo.Stats.Packet::class.java))
        json.add("latency", gson.toJsonTree(src.stats.latencyInfo, PingInfo.Stats.Latency::class.java))
        json.add("jitter", gson.toJsonTree(src.stats.jitter, PingInfo.Stats.Jitter::class.java))
        // An empty record list writes no ping key; JsonPingInfo reads a missing key back as an
        // empty list, so the round trip holds.
        if (src.pingRecordList.isNotEmpty()) {
            val array = JsonArray()
            src.pingRecordList.forEach { record ->
                array.add(gson.toJsonTree(record, PingInfo.Record::class.java))
            }
            json.add("ping", array)
        }
        return json
    }

    override fun deserialize(
        json: JsonElement?, typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PingInfo {
        // A null or non-object element makes the cast throw.
        return JsonPingInfo(json as JsonObject)
    }

    /**
     * A missing url, ip, interval or count key gives a null element, and the as-accessor then
     * throws during construction.
     */
    private class JsonPingInfo(json: JsonObject) : PingInfo {
        private val gson = ConverterFactory.getGsonBuilder().create()
        override val url = json["url"].asString
        override val ip = json["ip"].asString
        override val interval = json["interval"].asLong
        override val count = json["count"].asInt
        private val packet = gson.fromJson(json["packet"], PingInfo.Stats.Packet::class.java)
        private val latency = gson.fromJson(json["latency"], PingInfo.Stats.Latency::class.java)
        private val jitter = gson.fromJson(json["jitter"], PingInfo.Stats.Jitter::class.java)
        private val recordArray = if (json.has("ping")) json["ping"].asJsonArray else JsonArray()
        private val records: List<PingInfo.Record> = recordArray.map {
            gson.fromJson(it, PingInfo.Record::class.java)
        }

        /**
         * Each read returns a new anonymous object, yet all of them expose the same three
         * instances parsed once above.
         */
        override val stats: PingInfo.Stats
            get() = object : PingInfo.Stats {
                override val packetInfo = this@JsonPingInfo.packet
                override val latencyInfo = this@JsonPingInfo.latency
                override val jitter = this@JsonPingInfo.jitter
            }
        override val pingRecordList = records
    }
}
