/*
 * Copies the IPv4 and IPv6 addresses of the device given at construction onto each connection
 * record passing through, mutating it in place.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceConnected
import com.orange.liveboxlib.data.router.model.legacy.DeviceInfoConnection

import io.reactivex.functions.Consumer

internal class ConnectedDeviceCopier(private val device: DeviceConnected): Consumer<DeviceInfoConnection> {
    override fun accept(it: DeviceInfoConnection) {
        it.ip = device.ip
        it.ipV6 = device.ipV6
    }
}
