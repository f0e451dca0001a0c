/*
 * Keeps only devices whose isActive equals the filter value. A null filter lets every device
 * through.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import io.reactivex.functions.Predicate

internal class GetDevicesConnectedFilter(private val connectedFilter: Boolean?): Predicate<DeviceEntity> {
    override fun test(it: DeviceEntity) = connectedFilter?.let { filter -> it.isActive == filter } ?: true
}
