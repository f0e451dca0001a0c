/*
 * Passes a rule list only if some rule's id exactly equals the id given at construction; the
 * comparison is case-sensitive.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

import io.reactivex.functions.Predicate

internal class RuleIdPresentPredicate(private val ruleId: String) : Predicate<List<WifiRuleApiEntity>> {
    override fun test(t: List<WifiRuleApiEntity>) = t.firstOrNull { rule -> rule.id == ruleId} != null
}
