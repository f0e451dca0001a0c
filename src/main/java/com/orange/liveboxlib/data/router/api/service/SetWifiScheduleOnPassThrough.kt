/*
 * Returns the received list of WifiRuleApiEntity unchanged, acting as an identity step in the
 * schedule-on chain.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

internal object SetWifiScheduleOnPassThrough : io.reactivex.functions.Function<List<WifiRuleApiEntity>, List<WifiRuleApiEntity>> {
    @Throws(Exception::class)
    override fun apply(it: List<WifiRuleApiEntity>): List<WifiRuleApiEntity> {
        return it
    }
}
