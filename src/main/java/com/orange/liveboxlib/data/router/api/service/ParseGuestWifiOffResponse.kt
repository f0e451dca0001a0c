/*
 * Wraps Livebox96Parser.parseAddWifiRule as a Function for parsing the guest Wi-Fi off response.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser

import io.reactivex.functions.Function

internal object ParseGuestWifiOffResponse : Function<String, String> {
    override fun apply(it: String) = Livebox96Parser.parseAddWifiRule(it)
}
