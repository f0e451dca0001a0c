/*
 * Flattens a location group into one JSON object for upload: timestamps in milliseconds, duration,
 * event count, distance limit, the location and the list of Wi-Fi scans. Nested values are written
 * by a private Gson shared by all instances and built once on first use. Its hierarchy adapters
 * handle Wi-Fi data, Wi-Fi scans and locations, and its Expose filter limits reflective output of
 * other classes to annotated fields.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.zalrobex.weplansdk.domain.location.model.LocationGroupComplete
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class LocationGroupCompleteSerializer : JsonSerializer<LocationGroupComplete> {

    companion object {

        /**
         * registerTypeHierarchyAdapter also covers subclasses and implementations, so any concrete
         * LocationReadable or ScanWifiData goes through these serializers.
         */
        private val serializer: Gson by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
                .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
                .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
                .create()
        }
    }

    override fun serialize(src: LocationGroupComplete?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement {

        // A null source yields an empty object {} rather than JSON null.
        return JsonObject().also { jsonObject ->
            src?.let {
                jsonObject.addProperty("idRelationLinePlan", src.idRelationLinePlan)
                jsonObject.addProperty("timestampStart", src.dateStart.millis)
                // Sample time is written as the millis and timezone of the converted date, while
                // start and end use the raw millis.
                val date = src.dateSample.toLocalDate()
                jsonObject.addProperty("timestampSample", date.millis)
                jsonObject.addProperty("timezone", date.timezone)
                jsonObject.addProperty("timestampEnd", src.dateEnd.millis)
                jsonObject.addProperty("duration", src.durationInMillis)
                jsonObject.add("location", serializer.toJsonTree(src.location, LocationReadable::class.java))
                jsonObject.addProperty("count", src.eventCount)
                jsonObject.addProperty("limit", src.limitInMeters)
                // The list becomes an array typed with a TypeToken so Gson knows the element type
                // and applies the ScanWifiData adapter to each scan; an empty list gives [].
                jsonObject.add("wifiScanList", serializer.toJsonTree(src.scanWifiList.toTypedArray(), object : TypeToken<Array<ScanWifiData>>(){}.type))
            }
        }
    }
}
