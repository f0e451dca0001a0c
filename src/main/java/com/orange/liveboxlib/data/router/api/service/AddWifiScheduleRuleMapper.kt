/*
 * Turns any rule entity returned after adding a schedule rule into true, ignoring its contents.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

import io.reactivex.functions.Function

internal object AddWifiScheduleRuleMapper : Function<WifiRuleApiEntity, Boolean> {
    override fun apply(t: WifiRuleApiEntity) = true
}
