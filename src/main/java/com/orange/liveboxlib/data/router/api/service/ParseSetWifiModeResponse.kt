/*
 * Wraps Livebox96Parser.parseAddWifiRule as a Function for parsing the set Wi-Fi mode response.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser

import io.reactivex.functions.Function

internal object ParseSetWifiModeResponse : Function<String, String> {
    override fun apply(it: String) = Livebox96Parser.parseAddWifiRule(it)
}
