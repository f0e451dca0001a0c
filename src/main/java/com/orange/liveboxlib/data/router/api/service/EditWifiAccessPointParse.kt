/*
 * Reduces the raw save-wifi response string to another string by delegating to
 * Livebox20Parser.parseSaveWifi.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import io.reactivex.functions.Function

internal object EditWifiAccessPointParse : Function<String, String> {
    override fun apply(it: String) = Livebox20Parser.parseSaveWifi(it)
}
