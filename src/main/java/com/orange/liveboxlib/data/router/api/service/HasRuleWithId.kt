/*
 * Passes a rule list only if some rule's ruleId, turned into text with toString, equals the given
 * id string; an empty list never passes.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiRuleGuiEntity

import io.reactivex.functions.Predicate

internal class HasRuleWithId(
    private val ruleId: String
) : Predicate<List<WifiRuleGuiEntity>> {
    override fun test(it: List<WifiRuleGuiEntity>): Boolean =
        it.any { rule -> rule.ruleId.toString() == ruleId }
}
