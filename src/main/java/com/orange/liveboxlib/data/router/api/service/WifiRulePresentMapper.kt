/*
 * Maps any rule list to true, including an empty one, since its contents are never examined.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

import io.reactivex.functions.Function

internal object WifiRulePresentMapper : Function<List<WifiRuleApiEntity>, Boolean> {
    override fun apply(t: List<WifiRuleApiEntity>) = true
}
