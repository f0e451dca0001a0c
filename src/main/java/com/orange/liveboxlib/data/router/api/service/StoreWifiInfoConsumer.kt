/*
 * Side-effect step that writes each WifiInfo it receives into a shared Ref, overwriting any
 * earlier value, so later steps can read it.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class StoreWifiInfoConsumer(
    private val ref: Ref.ObjectRef<WifiInfo>
) : Consumer<WifiInfo> {
    override fun accept(it: WifiInfo) {
        ref.element = it
    }
}
