/*
 * Adapts the Serializer interface to Gson: it builds one Gson from ConverterFactory.getGsonBuilder
 * when constructed and reuses it for every serialize and deserialize call.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter

import com.zalrobex.user.domain.Serializer
import com.google.gson.Gson

internal class GsonSerializer: Serializer {
    val gson: Gson

    init {
        val builder = ConverterFactory.getGsonBuilder()
        this.gson = builder.create()
    }

    override fun <T> serialize(any: Any?, classOfT: Class<T>): String {
        return gson.toJson(any, classOfT)
    }

    override fun <T> deserialize(json: String?, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }
}
