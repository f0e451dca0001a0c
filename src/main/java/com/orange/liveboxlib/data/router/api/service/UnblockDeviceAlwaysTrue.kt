package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceBlocked

/**
 * Maps any DeviceBlocked result to true, ignoring its contents, so a device-unblock chain ends as
 * a Boolean.
 */
internal object UnblockDeviceAlwaysTrue : io.reactivex.functions.Function<DeviceBlocked, Boolean> {
    @Throws(Exception::class)
    override fun apply(it: DeviceBlocked): Boolean {
        return true
    }
}
