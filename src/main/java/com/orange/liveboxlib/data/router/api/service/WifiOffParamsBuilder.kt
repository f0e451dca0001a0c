/*
 * Wraps Build20RequestParams.getTurnOffWifiAccessPointParams as an RxJava Function, so a chain can
 * map a WifiInfo20 into the turn-off request parameters.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build20RequestParams
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo20

import io.reactivex.functions.Function

internal object WifiOffParamsBuilder : Function<WifiInfo20, Map<String, String>> {
    override fun apply(it: WifiInfo20) = Build20RequestParams.getTurnOffWifiAccessPointParams(it)
}
