/*
 * Supplies the Gson configuration shared by the Retrofit converter and the standalone serializer,
 * so both only read and write fields marked with Gson's Expose annotation.
 */
package com.zalrobex.user.domain.api.caller.retrofit.converter

import com.zalrobex.user.domain.Serializer
import com.google.gson.GsonBuilder
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

internal class ConverterFactory {
    
    companion object {
        
        fun create(): Converter.Factory = GsonConverterFactory.create(gsonBuilder.create())

        /**
         * Each read builds a new GsonBuilder, so a caller that adds options to it cannot change
         * what other callers get.
         */
        val gsonBuilder: GsonBuilder
            get() {
                return GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
            }

        val serializer: Serializer
            get() {
                return GsonSerializer()
            }
    }
}
