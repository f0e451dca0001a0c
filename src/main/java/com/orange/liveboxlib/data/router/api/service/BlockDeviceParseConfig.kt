/*
 * Maps a jsoup Document to a DeviceConfig20 by delegating to Livebox20Parser.getDeviceConfig. It
 * keeps no state, so the one object can serve every call.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.DeviceConfig20
import io.reactivex.functions.Function
import org.jsoup.nodes.Document

internal object BlockDeviceParseConfig : Function<Document, DeviceConfig20> {
    override fun apply(it: Document) = Livebox20Parser.getDeviceConfig(it)
}
