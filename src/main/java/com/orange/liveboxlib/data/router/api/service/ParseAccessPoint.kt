/*
 * Maps a jsoup Document to a WifiInfo through Livebox20Parser.parseWifiAccessPoint, as a stateless
 * Rx map step.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import io.reactivex.functions.Function
import org.jsoup.nodes.Document

internal object ParseAccessPoint : Function<Document, WifiInfo> {
    override fun apply(it: Document): WifiInfo {
        return Livebox20Parser.parseWifiAccessPoint(it)
    }
}
