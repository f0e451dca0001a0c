/*
 * Passes a list of Wi-Fi rules only when it holds at least one rule, enabled or not.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

import io.reactivex.functions.Predicate

object NonEmptyWifiRules : Predicate<List<WifiRuleApiEntity>> {
    override fun test(it: List<WifiRuleApiEntity>): Boolean = it.isNotEmpty()
}
