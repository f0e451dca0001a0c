/*
 * Maps a WifiInfo to request parameters for enabling the Wi-Fi schedule, using the enabled flag
 * given at construction.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Function

internal class BuildEnableWifiScheduleParams(private val enabled: Boolean) : Function<WifiInfo, Map<String, String>> {
    override fun apply(it: WifiInfo) = Build96RequestParams.paramsSetEnableWifiSchedule(it, enabled)
}
