/*
 * Builds the request parameters for blocking the device with the constructor's MAC, handing the
 * whole device list emitted upstream to Build96RequestParams.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity

import io.reactivex.functions.Function

internal class BuildBlockDeviceParams(private val mac: String) : Function<List<DeviceEntity>, Map<String, String>> {
    override fun apply(it: List<DeviceEntity>): Map<String, String> =
        Build96RequestParams.getBlockDeviceparams(mac, it)
}
