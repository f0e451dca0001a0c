/*
 * Parses a single DeviceEntity out of a jsoup Document by delegating to
 * Livebox20Parser.parseDevice. It keeps no state, so the one object is shared.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import io.reactivex.functions.Function
import org.jsoup.nodes.Document

internal object GetDevicesParseDevice: Function<Document, DeviceEntity> {
    override fun apply(it: Document) = Livebox20Parser.parseDevice(it)
}
