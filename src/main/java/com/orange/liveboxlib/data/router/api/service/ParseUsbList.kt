/*
 * Maps a jsoup Document to an ArrayList of Usb entries by delegating to
 * Livebox20Parser.parseUsbList, for use as a stateless Rx map step.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.Usb
import io.reactivex.functions.Function
import org.jsoup.nodes.Document
import java.util.ArrayList

internal object ParseUsbList : Function<Document, ArrayList<Usb>> {
    override fun apply(it: Document): ArrayList<Usb> {
        return Livebox20Parser.parseUsbList(it)
    }
}
