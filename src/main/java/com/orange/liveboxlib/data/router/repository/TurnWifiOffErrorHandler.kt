/*
 * Maps an ExecutedButConnectionLostException to a successful Single of true, so the command counts
 * as done despite the lost connection; every other error is re-emitted unchanged.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.model.ExecutedButConnectionLostException

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object TurnWifiOffErrorHandler : Function<Throwable, SingleSource<out Boolean>> {
    override fun apply(error: Throwable): Single<Boolean> {
        return if (error is ExecutedButConnectionLostException) Single.just(true)
        else Single.error(error)
    }
}
