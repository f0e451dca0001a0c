/*
 * Wraps Livebox20Parser.parseSaveWifi as an RxJava Function, so a chain can map a raw Wi-Fi save
 * response to text.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser

import io.reactivex.functions.Function

internal object WifiOffResponseParser : Function<String, String> {
    override fun apply(it: String) = Livebox20Parser.parseSaveWifi(it)
}
