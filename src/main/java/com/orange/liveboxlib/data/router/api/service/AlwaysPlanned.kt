/*
 * Maps any list of Wi-Fi rules, empty or not, to true without looking at its contents.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

import io.reactivex.functions.Function

object AlwaysPlanned : Function<List<WifiRuleApiEntity>, Boolean> {
    override fun apply(it: List<WifiRuleApiEntity>): Boolean = true
}
