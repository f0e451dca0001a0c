/*
 * Reports success for any parsed blocked-device response by mapping it to true, whatever its
 * content.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceBlocked

import io.reactivex.functions.Function

internal object BlockDeviceMapper : Function<DeviceBlocked, Boolean> {
    override fun apply(t: DeviceBlocked) = true
}
