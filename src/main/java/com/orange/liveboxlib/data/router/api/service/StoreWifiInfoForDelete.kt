/*
 * Writes each received WifiInfo into a Ref of the kind BuildDeleteWifiRuleParams reads; the most
 * recent value replaces earlier ones.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Consumer

import kotlin.jvm.internal.Ref

internal class StoreWifiInfoForDelete(
    private val ref: Ref.ObjectRef<WifiInfo>
) : Consumer<WifiInfo> {
    override fun accept(it: WifiInfo) {
        ref.element = it
    }
}
