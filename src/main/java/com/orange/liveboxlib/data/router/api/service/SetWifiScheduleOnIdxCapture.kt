/*
 * Consumer that writes each WlanAccessPoint's idx into a shared Ref, letting a later step of the
 * same chain read it; every call overwrites the previous value.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class SetWifiScheduleOnIdxCapture(
    private val ref: Ref.ObjectRef<String>
) : Consumer<WlanAccessPoint> {
    @Throws(Exception::class)
    override fun accept(it: WlanAccessPoint) {
        ref.element = it.idx
    }
}
