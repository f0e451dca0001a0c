/*
 * Wraps Livebox96Parser.parseAddWifiRule as a Function for parsing the turn Wi-Fi off response.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser

import io.reactivex.functions.Function

internal object ParseTurnWifiOffResponse : Function<String, String> {
    override fun apply(it: String) = Livebox96Parser.parseAddWifiRule(it)
}
