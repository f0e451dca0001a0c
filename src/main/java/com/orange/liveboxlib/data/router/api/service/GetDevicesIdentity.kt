/*
 * Identity function that returns the very ArrayList instance it receives, without copying or
 * changing it.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import io.reactivex.functions.Function

internal object GetDevicesIdentity : Function<ArrayList<DeviceEntity>, ArrayList<DeviceEntity>> {
    override fun apply(it: ArrayList<DeviceEntity>) = it
}
