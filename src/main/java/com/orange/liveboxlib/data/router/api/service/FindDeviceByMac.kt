/*
 * Guards a device list: it passes through unchanged when any entry's mac equals the constructor's
 * MAC exactly, otherwise the stream fails with ResourceNotFoundException. The comparison is
 * case-sensitive, and an empty list always fails.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity

import io.reactivex.Single
import io.reactivex.functions.Function

internal class FindDeviceByMac(
    private val mac: String
) : Function<List<DeviceEntity>, Single<List<DeviceEntity>>> {
    override fun apply(it: List<DeviceEntity>): Single<List<DeviceEntity>> =
        if (it.any { device -> device.mac == mac }) {
            Single.just(it)
        } else {
            Single.error(ResourceNotFoundException())
        }
}
