/*
 * Returns the connected-device list exactly as received, so it can act as a pass-through stage in
 * a chain.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.DeviceConnected

import io.reactivex.functions.Function

internal object ConnectedDevicesIdentity :
    Function<List<DeviceConnected>, List<DeviceConnected>> {
    override fun apply(t: List<DeviceConnected>) = t
}
