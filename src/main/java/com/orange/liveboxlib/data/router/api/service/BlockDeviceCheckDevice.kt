/*
 * Passes a device list through unchanged as a Single when some entry's mac equals the stored mac,
 * and otherwise emits ResourceNotFoundException.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import io.reactivex.Single
import io.reactivex.functions.Function

internal class BlockDeviceCheckDevice(private val mac: String): Function<List<DeviceEntity>, Single<List<DeviceEntity>>> {
    /**
     * An empty list always takes the error branch, because any returns false when there are no
     * entries.
     */
    override fun apply(it: List<DeviceEntity>) = if (it.any { device -> device.mac == mac })
        Single.just(it) else Single.error(ResourceNotFoundException())
}
