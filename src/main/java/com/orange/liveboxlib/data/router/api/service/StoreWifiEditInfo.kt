/*
 * Saves each emitted WifiInfo20 into a shared ref, so a later MatchEditBssid built on the same ref
 * can emit it.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiInfo20
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref.ObjectRef

internal class StoreWifiEditInfo(private val ref: ObjectRef<WifiInfo20>) : Consumer<WifiInfo20> {
    override fun accept(it: WifiInfo20) {
        ref.element = it
    }
}
