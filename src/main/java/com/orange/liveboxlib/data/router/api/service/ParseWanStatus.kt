/*
 * Maps a jsoup Document to a WAN Status through Livebox20Parser.parseWanStatus, the type that
 * StoreAdslMode and StoreWanMacAddress consume.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.Status
import io.reactivex.functions.Function
import org.jsoup.nodes.Document

internal object ParseWanStatus : Function<Document, Status> {
    override fun apply(it: Document): Status {
        return Livebox20Parser.parseWanStatus(it)
    }
}
