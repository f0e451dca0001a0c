/*
 * Maps any WlanInterface to true, ignoring its contents, so the turn-off chain ends as a Boolean.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WlanInterface

internal object TurnWifiOffAlwaysTrue : io.reactivex.functions.Function<WlanInterface, Boolean> {
    @Throws(Exception::class)
    override fun apply(it: WlanInterface): Boolean {
        return true
    }
}
