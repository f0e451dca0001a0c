/*
 * Converts ping packet counters (transmitted, received, loss, time) to and from a flat JSON
 * object, writing each field under the same key it is read from and applying no rounding.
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

internal class PingPacketSerializer : JsonDeserializer<PingInfo.Stats.Packet>,
        JsonSerializer<PingInfo.Stats.Packet> {

    override fun serialize(
        src: PingInfo.Stats.Packet,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val json = JsonObject()
        json.addProperty("transmitted", src.transmitted)
        json.addProperty("received", src.received)
        json.addProperty("loss", src.loss)
        json.addProperty("time", src.time)
        return json
    }

    override fun deserialize(
        json: JsonElement, typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PingInfo.Stats.Packet {
        // Throws if the element is not a JsonObject.
        return JsonPingPacket(json as JsonObject)
    }

    /**
     * All four keys must be present: a missing one gives a null element and the as-accessor throws
     * during construction; loss is the only floating-point field.
     */
    private class JsonPingPacket(json: JsonObject) : PingInfo.Stats.Packet {
        override val transmitted = json["transmitted"].asInt
        override val received = json["received"].asInt
        override val loss = json["loss"].asDouble
        override val time = json["time"].asInt
    }
}
