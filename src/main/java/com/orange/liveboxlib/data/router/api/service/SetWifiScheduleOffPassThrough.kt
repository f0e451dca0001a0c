/*
 * Returns the received list of WifiRuleApiEntity unchanged, neither copying nor filtering it, so
 * the schedule-off chain keeps its current value.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

internal object SetWifiScheduleOffPassThrough : io.reactivex.functions.Function<List<WifiRuleApiEntity>, List<WifiRuleApiEntity>> {
    @Throws(Exception::class)
    override fun apply(it: List<WifiRuleApiEntity>): List<WifiRuleApiEntity> {
        return it
    }
}
