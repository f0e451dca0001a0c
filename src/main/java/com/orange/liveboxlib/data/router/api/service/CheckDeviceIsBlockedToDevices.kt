/*
 * Discards the blocked-device list it receives and emits the connection list captured at
 * construction, so the chain continues with the original devices.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceBlocked
import com.orange.liveboxlib.data.router.model.legacy.DeviceInfoConnection

import io.reactivex.functions.Function

internal class CheckDeviceIsBlockedToDevices (private val devices: List<DeviceInfoConnection>): Function<List<DeviceBlocked>, List<DeviceInfoConnection>> {
    override fun apply(t: List<DeviceBlocked>) = devices
}
