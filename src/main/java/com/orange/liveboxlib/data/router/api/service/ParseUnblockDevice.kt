/*
 * Wraps Livebox96Parser's unblock-device parsing as an RxJava Function, so it can be passed to
 * operators such as map.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser

import io.reactivex.functions.Function

internal object ParseUnblockDevice : Function<String, String> {
    override fun apply(t: String): String {
        // Passes the raw response through unchanged in form, returning whatever the parser
        // produces.
        return Livebox96Parser.parseUnblockDevice(t)
    }
}
