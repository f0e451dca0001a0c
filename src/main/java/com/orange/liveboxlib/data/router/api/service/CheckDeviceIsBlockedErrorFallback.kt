/*
 * Recovers from any error by returning the device list given at construction, so a failed
 * blocked-state check still yields the original devices.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceInfoConnection

import io.reactivex.functions.Function

internal class CheckDeviceIsBlockedErrorFallback (private val devices: List<DeviceInfoConnection>): Function<Throwable, List<DeviceInfoConnection>> {
    override fun apply(t: Throwable) = devices
}
