/*
 * Wraps the next Retrofit body converter so a response whose body declares zero length becomes
 * null instead of reaching the JSON parser, which would fail on empty input.
 */
package com.zalrobex.user.domain.api.caller.retrofit.converter

import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

internal class NullOnEmptyConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // Retrofit looks only at factories registered after this one, so this factory must be
        // added ahead of the real body converter to wrap it.
        val delegate =
            retrofit.nextResponseBodyConverter<Any>(this, type, annotations)
        return NullOnEmptyConverter(
            delegate
        )
    }

    private class NullOnEmptyConverter(private val converter: Converter<ResponseBody, Any>) :
        Converter<ResponseBody, Any?> {
        @Throws(IOException::class)
        override fun convert(value: ResponseBody): Any? {
            return convertBody(value)
        }

        fun convertBody(body: ResponseBody): Any? {
            // Only an exact length of 0 yields null; an unknown length (OkHttp reports -1) still
            // goes to the wrapped converter.
            return if (body.contentLength() == 0L) null else converter.convert(body)
        }
    }
}
