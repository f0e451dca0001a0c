/*
 * Sets every access point on an interface to PLANNED when the shared flag is true, except points
 * that are DOWN, which stay DOWN. A false flag leaves all statuses unchanged.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WlanInterface
import com.orange.liveboxlib.domain.router.model.APStatus

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class WifiInterfacePlanner(private val ref: Ref.BooleanRef) : Consumer<WlanInterface> {
    override fun accept(it: WlanInterface) {
        if (ref.element) {
            it.accessPoints.forEach { point ->
                if (point.status != APStatus.DOWN) {
                    point.status = APStatus.PLANNED
                }
            }
        }
    }
}
