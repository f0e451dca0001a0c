/*
 * Turns a raw router response string into a Status model by delegating to
 * Livebox96Parser.parseLoadStatus, for use as an Rx map function.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.Status

import io.reactivex.functions.Function

internal object LoadStatusMapper : Function<String, Status> {
	override fun apply(it: String): Status {
		return Livebox96Parser.parseLoadStatus(it)
	}
}
