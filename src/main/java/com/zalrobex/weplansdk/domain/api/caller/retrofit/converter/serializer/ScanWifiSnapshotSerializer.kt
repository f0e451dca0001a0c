/*
 * Builds the JSON body for a Wi-Fi scan snapshot: timestamp, timezone, scan list, and optional
 * Wi-Fi data and location. It follows the same steps as ScanWifiSnapshotCompleteSerializer but
 * writes no idRelationLinePlan key. Nested values go to a lazily built Gson with the same
 * adapters.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshot
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ScanWifiSnapshotSerializer: JsonSerializer<ScanWifiSnapshot> {

    /**
     * Unlike the complete-snapshot serializer, each instance builds its own Gson, on its first
     * serialize call.
     */
    private val gsonLazy = lazy {
        GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
            .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
            .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
            .create()
    }

    override fun serialize(
        src: ScanWifiSnapshot?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val result = JsonObject()
        // A null snapshot yields an empty object; null wifiData or location are left out rather
        // than written as null.
        if (src != null) {
            val date = src.date.toLocalDate()
            result.addProperty("timestamp", date.millis)
            result.addProperty("timezone", date.timezone)
            // The ScanWifiData element type sends each entry through ScanWifiSerializer by way of
            // the hierarchy adapter.
            result.add("wifiScanList", getGson().toJsonTree(src.scanWifiList.toTypedArray(),
                object : TypeToken<Array<ScanWifiData>>() {}.type))
            src.wifiData?.let {
                result.add("wifiData", getGson().toJsonTree(it, WifiData::class.java))
            }
            src.location?.let {
                result.add("location", getGson().toJsonTree(it, LocationReadable::class.java))
            }
        }
        return result
    }

    private fun getGson(): Gson = gsonLazy.value

    companion object

}
