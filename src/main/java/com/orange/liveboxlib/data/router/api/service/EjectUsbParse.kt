/*
 * Maps a jsoup Document to a Boolean eject result by delegating to Livebox20Parser.parseEjectUsb.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import io.reactivex.functions.Function
import org.jsoup.nodes.Document

internal object EjectUsbParse: Function<Document, Boolean> {
    override fun apply(it: Document) = Livebox20Parser.parseEjectUsb(it)
}
