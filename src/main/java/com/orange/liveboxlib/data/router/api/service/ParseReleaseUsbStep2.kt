/*
 * Parses the reply to the second USB release request into a Boolean, using Livebox96Parser.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import io.reactivex.functions.Function

internal object ParseReleaseUsbStep2 : Function<String, Boolean> {

    override fun apply(input: String): Boolean {
        return Livebox96Parser.parseReleaseUsbStep2(input)
    }

}
