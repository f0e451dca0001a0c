/*
 * Maps any WlanAccessPoint it receives to true, ignoring its fields, so a guest Wi-Fi chain ends
 * as a Boolean.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint

internal object GuestWifiAlwaysTrue : io.reactivex.functions.Function<WlanAccessPoint, Boolean> {
    @Throws(Exception::class)
    override fun apply(it: WlanAccessPoint): Boolean {
        return true
    }
}
