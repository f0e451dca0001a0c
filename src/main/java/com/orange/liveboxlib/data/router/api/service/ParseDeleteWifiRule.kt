/*
 * Maps each raw delete-rule response through Livebox96Parser.parseDeleteWifiRule and emits the
 * string it returns.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser

import io.reactivex.functions.Function

internal object ParseDeleteWifiRule : Function<String, String> {
    override fun apply(it: String): String = Livebox96Parser.parseDeleteWifiRule(it)
}
