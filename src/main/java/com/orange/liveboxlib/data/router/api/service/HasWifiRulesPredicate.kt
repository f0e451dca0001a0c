/*
 * Lets a rule list through only when it holds at least one rule; empty lists are filtered out.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

import io.reactivex.functions.Predicate

internal object HasWifiRulesPredicate: Predicate<List<WifiRuleApiEntity>> {
    override fun test(t: List<WifiRuleApiEntity>) =
            t.isNotEmpty()
}
