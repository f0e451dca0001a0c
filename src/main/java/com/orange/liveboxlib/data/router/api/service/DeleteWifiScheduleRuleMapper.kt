/*
 * Maps any rule entity returned after deleting a schedule rule to true, without inspecting it.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity

import io.reactivex.functions.Function

internal object DeleteWifiScheduleRuleMapper : Function<WifiRuleApiEntity, Boolean> {
    override fun apply(t: WifiRuleApiEntity) = true
}
