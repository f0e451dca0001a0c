/*
 * Wraps Livebox20Parser.parseReboot as an RxJava Function, so a chain can map a raw reboot
 * response to text.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser

import io.reactivex.functions.Function

internal object RebootResponseParser : Function<String, String> {
    override fun apply(it: String) = Livebox20Parser.parseReboot(it)
}
