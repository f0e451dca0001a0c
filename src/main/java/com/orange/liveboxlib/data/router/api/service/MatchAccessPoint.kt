package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.data.util.Utils
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Emits the WifiInfo unchanged on a match, and otherwise fails the stream with
 * ResourceNotFoundException.
 */
internal class MatchAccessPoint(private val accessPointIdx: String) : Function<WifiInfo, Single<WifiInfo>> {
    override fun apply(it: WifiInfo): Single<WifiInfo> {
        // The requested element exists only if the access point index matches the 2.4 GHz bssid
        return if (Utils.idxMatchBssid(accessPointIdx, it.wifiFreq24.mac)) {
            Single.just(it)
        } else {
            Single.error(ResourceNotFoundException())
        }
    }
}
