/*
 * Parses each guest response with Livebox96Parser.parseAddWifiRule, the same parser that
 * ParseAddWifiRule uses.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser

import io.reactivex.functions.Function

internal object ParseGuestAddWifiRule : Function<String, String> {
    override fun apply(it: String): String = Livebox96Parser.parseAddWifiRule(it)
}
