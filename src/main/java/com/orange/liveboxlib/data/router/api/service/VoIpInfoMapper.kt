/*
 * Maps a raw router response string to a VoIp model through Livebox96Parser.parseVoIpStatus, for
 * use as an Rx map function.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.VoIp

import io.reactivex.functions.Function

internal object VoIpInfoMapper : Function<String, VoIp> {
	override fun apply(it: String): VoIp {
		return Livebox96Parser.parseVoIpStatus(it)
	}
}
