/*
 * Parses a device list Document into an ArrayList of DeviceEntity through
 * Livebox20Parser.parsePcList, so later steps can work on that list type.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import io.reactivex.functions.Function
import org.jsoup.nodes.Document

internal object GetDevicesParsePcList: Function<Document, ArrayList<DeviceEntity>> {
    override fun apply(it: Document) = Livebox20Parser.parsePcList(it)
}
