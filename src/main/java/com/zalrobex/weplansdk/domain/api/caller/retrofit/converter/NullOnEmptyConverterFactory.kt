/*
 * Lets Retrofit return null for an empty response body. For each type it asks Retrofit for the
 * next converter registered after this factory, such as a Gson one, and wraps that converter in
 * NullOnEmptyBodyConverter.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter

import java.lang.reflect.Type

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class NullOnEmptyConverterFactory: Converter.Factory() {

    override fun responseBodyConverter(type: Type,
                                       annotations: Array<Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *> {
        val converter = retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        return NullOnEmptyBodyConverter(converter)
    }
}
