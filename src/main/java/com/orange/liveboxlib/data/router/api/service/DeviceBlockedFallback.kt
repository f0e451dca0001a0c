/*
 * Replaces any error with a newly constructed default blocked-device object, so the stream
 * continues.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceBlocked

import io.reactivex.functions.Function

internal object DeviceBlockedFallback : Function<Throwable, DeviceBlocked> {
    override fun apply(t: Throwable) = DeviceBlocked()
}
