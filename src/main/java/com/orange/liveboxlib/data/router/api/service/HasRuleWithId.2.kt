package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiRuleGuiEntity
import io.reactivex.functions.Predicate

internal class HasRuleWithId(private val ruleId: String) : Predicate<List<WifiRuleGuiEntity>> {

    /**
     * ruleId is compared as text, and an empty list never matches.
     */
    override fun test(list: List<WifiRuleGuiEntity>): Boolean = list.any { it.ruleId.toString() == ruleId }

}
