/*
 * Parses a raw router response into the full Wifi model using Livebox96Parser.parseWifiFullStatus,
 * the same call that WifiInfoFullStatusMapper makes.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.Wifi

import io.reactivex.functions.Function

internal object WifiFullStatusMapper: Function<String, Wifi> {
	override fun apply(it: String): Wifi {
		return Livebox96Parser.parseWifiFullStatus(it)
	}
}
