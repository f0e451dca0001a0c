/*
 * Wraps Livebox96Parser.parseReboot as a Function for parsing a raw String response.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser

import io.reactivex.functions.Function

internal object ParseReboot : Function<String, String> {
    override fun apply(it: String) = Livebox96Parser.parseReboot(it)
}
