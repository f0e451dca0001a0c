/*
 * Recovers from a failed USB device request. A NoSuchElementException becomes a successful empty
 * device list, and any other error is passed on unchanged as a failed Single.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.DeviceUsbEntity

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

import java.util.NoSuchElementException

object NoUsbDevicesFallback : Function<Throwable, SingleSource<out List<DeviceUsbEntity>>> {
    override fun apply(error: Throwable): SingleSource<out List<DeviceUsbEntity>> {
        if (error is NoSuchElementException) {
            return Single.just<List<DeviceUsbEntity>>(listOf())
        }
        return Single.error(error)
    }
}
