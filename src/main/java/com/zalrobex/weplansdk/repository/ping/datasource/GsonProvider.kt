/*
 * Supplies a Gson built from ConverterFactory's builder; each invoke call creates a new instance.
 */
package com.zalrobex.weplansdk.repository.ping.datasource

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.google.gson.Gson

internal object GsonProvider : () -> Gson {
    override fun invoke(): Gson = createGson()

    private fun createGson() = ConverterFactory.getGsonBuilder().create()
}
