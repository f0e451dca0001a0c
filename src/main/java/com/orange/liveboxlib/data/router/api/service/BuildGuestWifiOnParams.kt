/*
 * Stateless Function mapping a WifiGuest to guest access point edit parameters.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.WifiGuest

import io.reactivex.functions.Function

internal object BuildGuestWifiOnParams : Function<WifiGuest, Map<String, String>> {
    /**
     * Same call as BuildGuestWifiOffParams, so the WifiGuest alone shapes the map.
     */
    override fun apply(it: WifiGuest) = Build96RequestParams.getEditGuestAccessPointParams(it)
}
