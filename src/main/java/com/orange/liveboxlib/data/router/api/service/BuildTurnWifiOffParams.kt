/*
 * Stateless Function that maps a WifiInfo to the request parameters for turning Wi-Fi off; no
 * extra flag is needed.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Function

internal object BuildTurnWifiOffParams : Function<WifiInfo, Map<String, String>> {
    override fun apply(it: WifiInfo) = Build96RequestParams.getTurnWifiOffParams(it)
}
