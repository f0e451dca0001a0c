/*
 * Translates errors from a device detail request: errors whose message the router version utility
 * classifies as an internal server error become not-found, and every other error is re-emitted
 * unchanged.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.DeviceInfoConnection
import com.orange.liveboxlib.data.util.version.VersionRouterUtil

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object DeviceDetailErrorHandler : Function<Throwable, SingleSource<out DeviceInfoConnection>> {
    override fun apply(e: Throwable): SingleSource<out DeviceInfoConnection> =
        if (VersionRouterUtil.isInternalServerError(e.message)) {
            Single.error(ResourceNotFoundException())
        } else {
            Single.error(e)
        }

}
