/*
 * RxJava mapping step that passes the router's raw USB device reply to Livebox96Parser and returns
 * the parsed Usb list.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.Usb
import io.reactivex.functions.Function
import java.util.LinkedList

internal object ParseUsbDevices : Function<String, LinkedList<Usb>> {

    override fun apply(input: String): LinkedList<Usb> {
        return Livebox96Parser.parseUsbDevices(input)
    }

}
