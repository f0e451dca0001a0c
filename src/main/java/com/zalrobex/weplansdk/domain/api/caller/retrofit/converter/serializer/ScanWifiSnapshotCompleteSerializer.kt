/*
 * Builds the JSON body for a completed Wi-Fi scan snapshot, including its line-plan id. The
 * serialize method writes the scalar fields directly. It hands the scan list, Wi-Fi data and
 * location to a shared Gson whose hierarchy adapters send each value to ScanWifiSerializer,
 * WifiDataSerializer or LocationSerializer.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshotComplete
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ScanWifiSnapshotCompleteSerializer: JsonSerializer<ScanWifiSnapshotComplete> {

    override fun serialize(
        src: ScanWifiSnapshotComplete?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val result = JsonObject()
        // A null snapshot yields an empty object.
        if (src != null) {
            result.addProperty("idRelationLinePlan", src.idRlp)
            val date = src.date.toLocalDate()
            result.addProperty("timestamp", date.millis)
            result.addProperty("timezone", date.timezone)
            // The array TypeToken makes Gson use ScanWifiSerializer for every element; an empty
            // list gives an empty JSON array.
            result.add("wifiScanList", getGson().toJsonTree(src.scanWifiList.toTypedArray(),
                object : TypeToken<Array<ScanWifiData>>() {}.type))
            // Optional parts are left out entirely when null.
            src.wifiData?.let {
                result.add("wifiData", getGson().toJsonTree(it, WifiData::class.java))
            }
            src.location?.let {
                result.add("location", getGson().toJsonTree(it, LocationReadable::class.java))
            }
        }
        return result
    }

    companion object {

        private val gsonLazy = lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
                .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
                .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
                .create()
        }

        private fun getGson() = gsonLazy.value

    }

}
