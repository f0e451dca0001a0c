/*
 * Maps a WifiInfo to request parameters for setting the Wi-Fi mode, with the Boolean mode fixed
 * when the instance is built.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Function

internal class BuildWifiModeParams(private val mode: Boolean) : Function<WifiInfo, Map<String, String>> {
    override fun apply(it: WifiInfo) = Build96RequestParams.paramsSetWifiMode(it, mode)
}
