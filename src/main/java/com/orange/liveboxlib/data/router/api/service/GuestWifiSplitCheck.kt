/*
 * Used inside a flatMap to check an emitted WlanAccessPoint, passing it on unchanged only when its
 * manner is SPLIT.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ExecutedButConnectionLostException
import com.orange.liveboxlib.data.router.model.legacy.Manner
import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint

import io.reactivex.Single
import io.reactivex.functions.Function

internal object GuestWifiSplitCheck : Function<WlanAccessPoint, Single<WlanAccessPoint>> {
    @Throws(Exception::class)
    override fun apply(it: WlanAccessPoint): Single<WlanAccessPoint> {
        // Any manner other than SPLIT ends the chain with ExecutedButConnectionLostException
        // instead of emitting the access point.
        return if (it.manner == Manner.SPLIT) {
            Single.just(it)
        } else {
            Single.error(ExecutedButConnectionLostException())
        }
    }
}
