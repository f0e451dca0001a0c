/*
 * Stateless singleton that maps each emitted WifiGuest to its edit-guest-access-point request
 * parameters through Build96RequestParams.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.WifiGuest

import io.reactivex.functions.Function

internal object BuildEditGuestAccessPointParams : Function<WifiGuest, Map<String, String>> {
    override fun apply(it: WifiGuest): Map<String, String> =
        Build96RequestParams.getEditGuestAccessPointParams(it)
}
