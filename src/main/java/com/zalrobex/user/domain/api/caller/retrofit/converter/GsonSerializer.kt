/*
 * Implements Serializer with a Gson made from ConverterFactory's builder, so JSON handled here
 * follows the same Expose-only field rules as Retrofit bodies.
 */
package com.zalrobex.user.domain.api.caller.retrofit.converter

import com.zalrobex.user.domain.Serializer
import com.google.gson.Gson

internal class GsonSerializer : Serializer {

    val gson: Gson = ConverterFactory.gsonBuilder.create()

    override fun <T> serialize(any: Any?, classOfT: Class<T>): String {
        return gson.toJson(any, classOfT)
    }

    override fun <T> deserialize(json: String?, classOfT: Class<T>): T {
        return gson.fromJson(json, classOfT)
    }
}
