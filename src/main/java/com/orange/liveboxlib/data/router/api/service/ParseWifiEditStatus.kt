/*
 * Maps a jsoup Document to a WifiInfo20 through Livebox20Parser.parseWifiStatus, the type that
 * StoreWifiEditInfo and MatchEditBssid keep in their refs.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo20
import io.reactivex.functions.Function
import org.jsoup.nodes.Document

internal object ParseWifiEditStatus : Function<Document, WifiInfo20> {
    override fun apply(it: Document): WifiInfo20 {
        return Livebox20Parser.parseWifiStatus(it)
    }
}
