/*
 * Builds delete-rule request parameters from the constructor's rule id and a WifiInfo read from a
 * shared Ref, not from the stream value. The emitted rule list is ignored and only triggers the
 * call.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.data.router.model.legacy.WifiRuleGuiEntity

import io.reactivex.functions.Function

import kotlin.jvm.internal.Ref

internal class BuildDeleteWifiRuleParams(
    private val ruleId: String,
    private val wifiInfoRef: Ref.ObjectRef<WifiInfo>
) : Function<List<WifiRuleGuiEntity>, Map<String, String>> {
    // The referenced WifiInfo must have been stored by an earlier step of the chain
    override fun apply(it: List<WifiRuleGuiEntity>): Map<String, String> =
        Build96RequestParams.paramsDeleteWifiRule(
            ruleId,
            wifiInfoRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property wifiInfo has not been initialized")
        )
}
