/*
 * Builds one shared Gson instance on first use and wraps it in helpers for single objects and for
 * lists sent as JSON arrays. Only fields marked with Gson's @Expose annotation are written or
 * read, and the registered adapters handle the location, wifi, scan and snapshot types. Callers
 * pass a Class or an array TypeToken so Gson knows the element type that generics erase at
 * runtime.
 */
package com.zalrobex.weplansdk.domain

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.LocationSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScanWifiSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScanWifiSnapshotCompleteSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.ScanWifiSnapshotSerializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.WifiDataSerializer
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshotComplete
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

object SerializerSingleton {
    /**
     * Type hierarchy adapters match the listed type and any subclass or implementation, so each
     * model type is handled by its adapter whatever concrete class is passed in.
     */
    private val gsonLazy = lazy {
        GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(LocationReadable::class.java, LocationSerializer())
                .registerTypeHierarchyAdapter(WifiData::class.java, WifiDataSerializer())
                .registerTypeHierarchyAdapter(ScanWifiData::class.java, ScanWifiSerializer())
                .registerTypeHierarchyAdapter(ScanWifiSnapshot::class.java, ScanWifiSnapshotSerializer())
                .registerTypeHierarchyAdapter(ScanWifiSnapshotComplete::class.java, ScanWifiSnapshotCompleteSerializer())
                .create()
    }
    val serializer: Gson by gsonLazy

    fun <T> toJsonString(data: T, clazz: Class<T>): String {
        return serializer
                .toJson(data, clazz)
    }

    fun <T> fromJsonString(jsonString: String, clazz: Class<T>): T {
        return serializer.fromJson(jsonString, clazz)
    }

    fun <T> toJsonArrayString(data: List<T>, typeToken: TypeToken<Array<T>>): String {
        // The list is copied and turned into an Object array, so Gson walks a real array and
        // applies the element type from the token rather than the list's runtime class.
        val asArray = ArrayList<T>()
        asArray.addAll(data)
        return serializer.toJson((asArray as List<Any?>).toTypedArray(), typeToken.type)
    }

    fun <T> fromJsonArrayString(jsonString: String, typeToken: TypeToken<Array<T>>): List<T> {
        // Gson produces an array, which is turned back into a List for callers.
        return serializer.fromJson<Array<T>>(jsonString, typeToken.type).toList()
    }
}
