/*
 * Parses a raw router response into a list of WifiRuleGuiEntity through
 * Livebox96Parser.parseWifiRulesAlt, exposing the result as an ArrayList for Rx map steps.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox96Parser
import com.orange.liveboxlib.data.router.model.legacy.WifiRuleGuiEntity

import io.reactivex.functions.Function

import java.util.ArrayList

internal object WifiRulesMapper: Function<String, ArrayList<WifiRuleGuiEntity>> {

	override fun apply(it: String): ArrayList<WifiRuleGuiEntity> {
		return Livebox96Parser.parseWifiRulesAlt(it)
	}
}
