/*
 * Error handler for a Wi-Fi-off chain: on ResourceNotFoundException it runs firstRequest and then
 * secondRequest and reports true; any other error is emitted again unchanged.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.WlanInterface

import io.reactivex.Single

internal class TurnWifiOffRetryOnNotFound(
    private val firstRequest: Single<WlanInterface>,
    private val secondRequest: Single<WlanInterface>
) : io.reactivex.functions.Function<Throwable, io.reactivex.SingleSource<out Boolean>> {
    @Throws(Exception::class)
    override fun apply(it: Throwable): io.reactivex.SingleSource<out Boolean> {
        return if (it is ResourceNotFoundException) {
            // secondRequest is subscribed only after firstRequest succeeds; if either fails, that
            // error goes downstream and this handler does not retry it.
            firstRequest.flatMap { secondRequest }
                .map(TurnWifiOffRetryAlwaysTrue)
        } else {
            Single.error(it)
        }
    }
}
