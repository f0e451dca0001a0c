/*
 * Validates a fetched device record, passing it on unless its MAC address is empty, which counts
 * as a missing device.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.DeviceInfoConnection

import io.reactivex.Single
import io.reactivex.functions.Function

internal object DeviceDetailCheck : Function<DeviceInfoConnection, Single<DeviceInfoConnection>> {
    override fun apply(t: DeviceInfoConnection): Single<DeviceInfoConnection> =
        if (t.mac.isEmpty()) {
            Single.error(ResourceNotFoundException())
        } else {
            Single.just(t)
        }
}
