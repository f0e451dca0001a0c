/*
 * Side-effect consumer that saves each emitted WifiInfo into a shared reference, so later steps
 * that read it get the latest value.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class WifiInfoStorer(private val ref: Ref.ObjectRef<WifiInfo?>) : Consumer<WifiInfo> {

    override fun accept(wifiInfo: WifiInfo) {
        ref.element = wifiInfo
    }

}
