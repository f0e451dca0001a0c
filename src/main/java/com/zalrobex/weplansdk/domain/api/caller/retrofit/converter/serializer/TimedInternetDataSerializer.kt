/*
 * Extends the internet-data JSON with timing and Wi-Fi network fields. It takes the object
 * produced by InternetDataReadable.Serializer and adds keys to it.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.internet.model.InternetDataReadable
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TimedInternetDataSerializer: JsonSerializer<TimedInternetDataReadable> {

    override fun serialize(
        src: TimedInternetDataReadable,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement =
        (InternetDataReadable.Serializer().serialize(src, typeOfSrc, context) as JsonObject).apply {
            addProperty(Field.DURATION, src.durationInMillis)
            // Both Wi-Fi keys are written only when ssidInfo is present; wifiProvider carries
            // idIpRange.
            src.ssidInfo?.let {
                addProperty(Field.WIFI_SSID, it.wifiSsid)
                addProperty(Field.WIFI_PROVIDER, it.idIpRange)
            }
        }

    /**
     * Key names for the added properties.
     */
    object Field {
        const val DURATION = "duration"
        const val WIFI_SSID = "wifiSsid"
        const val WIFI_PROVIDER = "wifiProvider"
    }


}
