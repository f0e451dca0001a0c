/*
 * Builds the block request parameters from a parsed DeviceConfig20, the block flag and the string
 * held in the shared ref. The ref's element is read only when apply runs, so an earlier step in
 * the chain must write it first.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build20RequestParams
import com.orange.liveboxlib.data.router.model.legacy.DeviceConfig20
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class BlockDeviceParams(private val block: Boolean, private val ref: Ref.ObjectRef<String>): Function<DeviceConfig20, Map<String, String>> {
    override fun apply(it: DeviceConfig20) = Build20RequestParams.getBlockDeviceParams(it, block, ref.element)
}
