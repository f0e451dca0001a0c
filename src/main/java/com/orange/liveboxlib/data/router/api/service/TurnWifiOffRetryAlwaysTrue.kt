/*
 * Maps the WlanInterface emitted by the retried requests to true, whatever its contents, once both
 * requests succeed.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WlanInterface

internal object TurnWifiOffRetryAlwaysTrue : io.reactivex.functions.Function<WlanInterface, Boolean> {
    @Throws(Exception::class)
    override fun apply(it: WlanInterface): Boolean {
        return true
    }
}
