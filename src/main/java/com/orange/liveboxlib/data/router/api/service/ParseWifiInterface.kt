/*
 * Maps a raw response string to a WifiInfo via Livebox20Parser.parseWifiInfoSys, the same parse
 * that EditWifiInfoFromSys and PointWifiInfoFromSys do.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import io.reactivex.functions.Function

internal object ParseWifiInterface : Function<String, WifiInfo> {
    override fun apply(it: String): WifiInfo {
        return Livebox20Parser.parseWifiInfoSys(it)
    }
}
