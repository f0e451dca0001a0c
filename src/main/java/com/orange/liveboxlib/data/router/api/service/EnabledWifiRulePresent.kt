/*
 * Passes a list of Wi-Fi rules only if at least one rule is enabled, so an empty list fails.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

import io.reactivex.functions.Predicate

object EnabledWifiRulePresent : Predicate<List<WifiRuleApiEntity>> {
    override fun test(it: List<WifiRuleApiEntity>): Boolean = it.firstOrNull{it.enabled} != null
}
