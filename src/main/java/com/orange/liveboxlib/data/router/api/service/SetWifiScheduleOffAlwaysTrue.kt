/*
 * Maps any list of WifiRuleApiEntity to true, whatever its size or contents, so the schedule-off
 * chain ends as a Boolean.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

internal object SetWifiScheduleOffAlwaysTrue : io.reactivex.functions.Function<List<WifiRuleApiEntity>, Boolean> {
    @Throws(Exception::class)
    override fun apply(it: List<WifiRuleApiEntity>): Boolean {
        return true
    }
}
