/*
 * Wraps the rulesAct value of a WifiInfo in a WifiScheduleActivationRule, moving it from the
 * data-layer model to the domain model.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.domain.router.model.WifiScheduleActivationRule

import io.reactivex.functions.Function

internal object WifiScheduleRuleMapper: Function<WifiInfo, WifiScheduleActivationRule> {

	override fun apply(it: WifiInfo): WifiScheduleActivationRule {
		return WifiScheduleActivationRule(it.rulesAct)
	}
}
