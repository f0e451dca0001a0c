package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity

import io.reactivex.Single
import io.reactivex.functions.Function

// Passes the device list on only if it contains a device with the given MAC
internal class RequireDeviceWithMac(private val mac: String?) : Function<List<DeviceEntity>, Single<List<DeviceEntity>>> {
    override fun apply(t: List<DeviceEntity>): Single<List<DeviceEntity>> {
        // MACs are compared with plain equality, so a null mac matches only a null device mac; the
        // whole list passes unchanged.
        return if (t.firstOrNull { it.mac == mac } != null) Single.just(t) else Single.error(ResourceNotFoundException())
    }
}
