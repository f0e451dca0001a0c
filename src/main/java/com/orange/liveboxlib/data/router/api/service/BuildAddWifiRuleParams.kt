/*
 * Turns the WifiInfo emitted upstream into request parameters for adding a Wi-Fi rule, using the
 * start, end and days fixed at construction.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.domain.router.model.Day
import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Function

internal class BuildAddWifiRuleParams(
    private val start: String,
    private val end: String,
    private val days: List<Day>
) : Function<WifiInfo, Map<String, String>> {
    /**
     * Build96RequestParams produces both the keys and the values; nothing is added or checked
     * here.
     */
    override fun apply(it: WifiInfo): Map<String, String> =
        Build96RequestParams.paramsAddWifiRule(it, start, end, days)
}
