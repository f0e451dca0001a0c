/*
 * Passes the blocked-device list through unchanged; the output is the same list instance it
 * received.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceBlocked

import io.reactivex.functions.Function

internal object CheckDeviceIsBlockedIdentity : Function<List<DeviceBlocked>, List<DeviceBlocked>> {
    override fun apply(t: List<DeviceBlocked>) = t
}
