/*
 * Maps any list of WifiRuleApiEntity to true, empty or not, so the schedule-on chain ends as a
 * Boolean.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

internal object SetWifiScheduleOnAlwaysTrue : io.reactivex.functions.Function<List<WifiRuleApiEntity>, Boolean> {
    @Throws(Exception::class)
    override fun apply(it: List<WifiRuleApiEntity>): Boolean {
        return true
    }
}
