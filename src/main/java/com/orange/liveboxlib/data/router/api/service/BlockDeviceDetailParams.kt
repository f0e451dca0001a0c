/*
 * Turns a device list into the request parameters for the device detail call by handing the stored
 * mac and the whole list to Build20RequestParams.getDevicePcDetailParams.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build20RequestParams
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import io.reactivex.functions.Function

internal class BlockDeviceDetailParams(private val mac: String): Function<List<DeviceEntity>, Map<String, String>> {
    override fun apply(it: List<DeviceEntity>) = Build20RequestParams.getDevicePcDetailParams(mac, it)
}
