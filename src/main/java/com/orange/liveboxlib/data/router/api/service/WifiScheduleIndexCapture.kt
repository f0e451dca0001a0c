/*
 * Saves each access point's idx into the shared ObjectRef; if several points pass through, the
 * last one's idx remains.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class WifiScheduleIndexCapture(private val ref: Ref.ObjectRef<String>) : Consumer<WlanAccessPoint> {
    override fun accept(it: WlanAccessPoint) {
        ref.element = it.idx
    }
}
