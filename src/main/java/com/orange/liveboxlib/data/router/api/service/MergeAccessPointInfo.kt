/*
 * Copies the 2.4 GHz mac and bandwidthChannel from the incoming WifiInfo onto the WifiInfo held in
 * the ref, changing it in place and returning that stored object.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class MergeAccessPointInfo(private val ref: ObjectRef<WifiInfo>) : Function<WifiInfo, WifiInfo> {
    override fun apply(it: WifiInfo): WifiInfo {
        ref.element.wifiFreq24.mac = it.wifiFreq24.mac
        ref.element.bandwidthChannel = it.bandwidthChannel
        return ref.element
    }
}
