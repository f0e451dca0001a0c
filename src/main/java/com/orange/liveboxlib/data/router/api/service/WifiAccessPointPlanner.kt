/*
 * Sets an access point's status to PLANNED when the shared flag is true, unless the point is DOWN.
 * The flag must be written before this runs, for example by WifiAccessPointFlagSetter.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint
import com.orange.liveboxlib.domain.router.model.APStatus

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

class WifiAccessPointPlanner(private val flag: Ref.BooleanRef) : Consumer<WlanAccessPoint> {
    override fun accept(it: WlanAccessPoint) {
        if (flag.element) {
            if (it.status != APStatus.DOWN) {
                it.status = APStatus.PLANNED
            }
        }
    }
}
