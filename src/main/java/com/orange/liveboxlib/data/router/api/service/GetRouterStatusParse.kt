/*
 * Parses a raw router response string into a Status by delegating to Livebox20Parser.parseStatus.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.Status
import io.reactivex.functions.Function

internal object GetRouterStatusParse: Function<String, Status> {
    override fun apply(it: String) = Livebox20Parser.parseStatus(it)
}
