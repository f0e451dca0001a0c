/*
 * Predicate that lets a list of WifiRuleApiEntity through only when it has at least one element,
 * so empty rule lists are dropped.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

import io.reactivex.functions.Predicate

internal object SetWifiScheduleOnNotEmpty : Predicate<List<WifiRuleApiEntity>> {
    @Throws(Exception::class)
    override fun test(it: List<WifiRuleApiEntity>): Boolean {
        return it.isNotEmpty()
    }
}
