/*
 * Converts WifiData to and from JSON. Serializing leaves out empty SSID and BSSID, always writes
 * frequency, link speed, rssi, channel and band name, and adds the provider and IP range only when
 * hasWifiProviderInfo() is true. Deserializing wraps the object in a private read-only WifiData
 * that reads every key once. Missing text fields read back as "", so an empty SSID or BSSID comes
 * back unchanged after a round trip. The reader uses no channel or band key.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class WifiDataSerializer: JsonDeserializer<WifiData>,
    JsonSerializer<WifiData> {

    companion object {
        /**
         * Holds the key names used by both serialize and deserialize, so renaming a key here
         * changes both directions together.
         */
        private object Field {
            const val ssid = "ssid"
            const val bssid = "bssid"
            const val frequency = "frequency"
            const val linkSpeed = "linkSpeed"
            const val rssi = "rssi"
            const val channel = "channel"
            const val band = "band"
            const val wifiProvider = "wifiProvider"
            const val ipRange = "ipRange"
        }
    }

    override fun serialize(
        src: WifiData,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val json = JsonObject()

        // An empty SSID is left out instead of being written as "", and the reader turns the
        // missing key back into "".
        if (src.SSID.isNotEmpty()) {
            json.addProperty(Field.ssid, src.SSID)
        }

        if (src.BSSID.isNotEmpty()) {
            json.addProperty(Field.bssid, src.BSSID)
        }

        json.addProperty(Field.frequency, src.frequency)
        json.addProperty(Field.linkSpeed, src.linkSpeedInMbps)
        json.addProperty(Field.rssi, src.rssi)
        json.addProperty(Field.channel, src.getChannel())
        // The band is written as its readable name, which is a string, not a number.
        json.addProperty(Field.band, src.band.readableName)

        // The IP range is written as a nested object, and the reader expects "start" and "end"
        // keys inside it.
        if (src.hasWifiProviderInfo()) {
            json.addProperty(Field.wifiProvider, src.wifiProviderName)
            json.add(
                Field.ipRange,
                NetworkCellData.WifiInfo.toJsonObject(src.ipRangeStart, src.ipRangeEnd)
            )
        }

        return json
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WifiData {
        return JsonWifiData(json as JsonObject)
    }

    private class JsonWifiData(json: JsonObject) : WifiData {

        override val SSID: String =
            if (json.has(Field.ssid)) json[Field.ssid].asString else ""
        override val BSSID: String =
            if (json.has(Field.bssid)) json[Field.bssid].asString else ""
        /**
         * These three keys are read without a has() check, so they are required; if one is
         * missing, json[...] returns null and the .asInt call throws, which stops the object from
         * being built.
         */
        override val frequency: Int = json[Field.frequency].asInt
        override val linkSpeedInMbps: Int = json[Field.linkSpeed].asInt
        override val rssi: Int = json[Field.rssi].asInt
        override val wifiProviderName: String =
            if (json.has(Field.wifiProvider)) json[Field.wifiProvider].asString else ""
        /**
         * If ipRange is absent this is null, and both range ends then fall back to "".
         */
        private val ipRange: JsonObject? =
            if (json.has(Field.ipRange)) json[Field.ipRange].asJsonObject else null
        override val ipRangeStart: String = ipRange?.get("start")?.asString
            ?: ""
        override val ipRangeEnd: String = ipRange?.get("end")?.asString
            ?: ""
    }
}
