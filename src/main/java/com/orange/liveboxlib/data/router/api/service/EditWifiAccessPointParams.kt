/*
 * Converts a WifiInfo20 into the parameter map for the access point edit request through
 * Build20RequestParams.getEditAccessPointParams. It holds no state.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build20RequestParams
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo20
import io.reactivex.functions.Function

internal object EditWifiAccessPointParams : Function<WifiInfo20, Map<String, String>> {
    override fun apply(it: WifiInfo20) = Build20RequestParams.getEditAccessPointParams(it)
}
