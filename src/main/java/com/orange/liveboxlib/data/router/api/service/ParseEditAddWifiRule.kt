/*
 * Parses each response with Livebox96Parser.parseAddWifiRule, the same call that ParseAddWifiRule
 * and ParseGuestAddWifiRule make.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser

import io.reactivex.functions.Function

internal object ParseEditAddWifiRule : Function<String, String> {
    override fun apply(it: String): String = Livebox96Parser.parseAddWifiRule(it)
}
