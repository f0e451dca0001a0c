/*
 * RxJava mapper that builds the request parameters for editing a Wi-Fi rule from the rule id,
 * start, end and days. It ignores the rule list it receives and reads WifiInfo from a shared
 * reference, so a step that sets that reference must run before it.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.domain.router.model.Day
import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.data.router.model.legacy.WifiRuleGuiEntity
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class BuildEditWifiRuleParams(
        private val wifiInfoRef: Ref.ObjectRef<WifiInfo?>,
        private val ruleId: String,
        private val start: String,
        private val end: String,
        private val days: List<Day>
) : Function<List<WifiRuleGuiEntity>, Map<String, String>> {

    override fun apply(u: List<WifiRuleGuiEntity>): Map<String, String> {
        // A reference that is still null throws UninitializedPropertyAccessException, which fails
        // the stream instead of building parameters without WifiInfo.
        val wifiInfo = wifiInfoRef.element
                ?: throw UninitializedPropertyAccessException("lateinit property wifiInfo has not been initialized")
        return Build96RequestParams.paramsEditWifiRule(wifiInfo, ruleId, start, end, days)
    }

}
