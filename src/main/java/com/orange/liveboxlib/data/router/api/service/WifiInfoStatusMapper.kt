/*
 * Turns a raw router response into a WifiInfo through Livebox96Parser.parseWifiStatus, the same
 * parser call that WifiStatusMapper makes.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Function

internal object WifiInfoStatusMapper : Function<String, WifiInfo> {
	override fun apply(it: String): WifiInfo {
		return Livebox96Parser.parseWifiStatus(it)
	}
}
