/*
 * Maps a RouterDataSource to the Single list of USB devices from getUsbDevices for the port id
 * captured at construction, so each port needs its own instance.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.DeviceUsb
import io.reactivex.Single
import io.reactivex.functions.Function

internal class GetUsbDevicesMapper(private val portId: String) : Function<RouterDataSource, Single<List<DeviceUsb>>> {
    override fun apply(it: RouterDataSource): Single<List<DeviceUsb>> {
        return it.getUsbDevices(portId)
    }

}
