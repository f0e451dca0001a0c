/*
 * Converts scan Wi-Fi records to and from flat JSON objects for Gson. Serializing copies each
 * ScanWifiData property into a JsonObject under lower-case keys. Deserializing wraps the incoming
 * object in a view whose getters read those same keys back on every access, so the two key sets
 * must stay in step.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ChannelWidth
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class ScanWifiSerializer: JsonDeserializer<ScanWifiData>, JsonSerializer<ScanWifiData> {

    override fun serialize(
        src: ScanWifiData?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement = JsonObject().apply {
        // A null source gives an empty object rather than JsonNull.
        if (src != null) {
            addProperty("ssid", src.SSID)
            addProperty("bssid", src.BSSID)
            addProperty("frequency", src.frequency)
            // centerFrequency is left out, not written as null, when it is absent; the reader maps
            // a missing key back to null.
            src.centerFrequency?.let {
                addProperty("centerFrequency", it)
            }
            addProperty("rssi", src.rssi)
            // Written as the value's toString text and turned back by ChannelWidth.get, so both
            // must agree on the spelling.
            addProperty("channelWidth", src.channelWidth.toString())
            addProperty("elapsedTime", src.elapsedTimeInMillis)
            addProperty("security", src.security)
        }
    }

    /**
     * Makes no copy: the result keeps the JsonObject and parses each field only when it is read,
     * so a missing or mistyped key shows up only then. The input must be a JSON object.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ScanWifiData = JsonBackedScanWifiData(json as JsonObject)

    private class JsonBackedScanWifiData(
        private val jsonObject: JsonObject
    ) : ScanWifiData {
        override val SSID: String
            get() = jsonObject["ssid"].asString
        override val BSSID: String
            get() = jsonObject["bssid"].asString
        override val frequency: Int
            get() = jsonObject["frequency"].asInt
        override val rssi: Int
            get() = jsonObject["rssi"].asInt
        override val security: String
            get() = jsonObject["security"].asString
        override val channelWidth: ChannelWidth
            get() = ChannelWidth.get(jsonObject["channelWidth"].asString)
        override val centerFrequency: Int?
            get() = if (jsonObject.has("centerFrequency"))
                jsonObject["centerFrequency"].asInt
            else null
        override val elapsedTimeInMillis: Long
            get() = jsonObject["elapsedTime"].asLong

    }

    companion object

}
