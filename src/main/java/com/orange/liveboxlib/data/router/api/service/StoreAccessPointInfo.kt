/*
 * Saves each emitted WifiInfo into a shared ref, replacing any earlier value, for later steps such
 * as MergeAccessPointInfo to read.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref.ObjectRef

internal class StoreAccessPointInfo(private val ref: ObjectRef<WifiInfo>) : Consumer<WifiInfo> {
    override fun accept(it: WifiInfo) {
        ref.element = it
    }
}
