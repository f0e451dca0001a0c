/*
 * Keeps the devices whose isActive equals nowConnected, in their original order: true keeps active
 * devices and false keeps inactive ones.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import io.reactivex.functions.Function

internal class FilterDevicesByActive(private val nowConnected: Boolean) : Function<List<DeviceEntity>, List<DeviceEntity>> {

    override fun apply(input: List<DeviceEntity>): List<DeviceEntity> {
        return input.filter { it.isActive == nowConnected }
    }

}
