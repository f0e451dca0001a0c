package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo20
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * The ref must already hold a WifiInfo20, or !! throws NullPointerException here.
 */
internal class StoreBssidOnEdit(private val ref: ObjectRef<WifiInfo20>) : Function<WifiInfo, String> {
    override fun apply(it: WifiInfo): String {
        // Store the bssid of the edited element so we can match it
        ref.element!!.bssid = it.wifiFreq24.mac
        return it.wifiFreq24.mac
    }
}
