package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter

import okhttp3.ResponseBody

import retrofit2.Converter

/**
 * Returns null for an empty response body, otherwise delegates to the wrapped converter.
 */
internal class NullOnEmptyBodyConverter<T>(
    private val converter: Converter<ResponseBody, T>
): Converter<ResponseBody, T?> {

    override fun convert(value: ResponseBody): T? {
        // contentLength() returns -1 when the length is unknown, so only a declared zero length
        // gives null.
        if (value.contentLength() == 0L) return null
        return converter.convert(value)
    }

}
