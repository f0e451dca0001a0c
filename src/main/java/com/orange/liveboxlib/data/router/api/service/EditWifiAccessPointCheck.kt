/*
 * Checks the access point returned after a WiFi edit: a split manner passes through, while any
 * other manner fails the stream with an executed-but-connection-lost error.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ExecutedButConnectionLostException
import com.orange.liveboxlib.data.router.model.legacy.Manner
import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint

import io.reactivex.Single
import io.reactivex.functions.Function

internal object EditWifiAccessPointCheck: Function<WlanAccessPoint, Single<WlanAccessPoint>> {
    override fun apply(t: WlanAccessPoint): Single<WlanAccessPoint> =
        if (t.manner == Manner.SPLIT) {
            Single.just(t)
        } else {
            Single.error(ExecutedButConnectionLostException())
        }

}
