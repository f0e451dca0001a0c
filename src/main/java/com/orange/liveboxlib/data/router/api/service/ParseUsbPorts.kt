/*
 * Passes the router's raw USB port reply to Livebox96Parser and returns the parsed UsbPort list,
 * for use as an RxJava mapping step.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.domain.router.model.UsbPort
import io.reactivex.functions.Function
import java.util.LinkedList

internal object ParseUsbPorts : Function<String, LinkedList<UsbPort>> {

    override fun apply(input: String): LinkedList<UsbPort> {
        return Livebox96Parser.parseUsbPort(input)
    }

}
