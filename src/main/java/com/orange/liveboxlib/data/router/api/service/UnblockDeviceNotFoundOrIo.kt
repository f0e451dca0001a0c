/*
 * Error handler for device unblocking: an IOException, or an error whose message
 * VersionRouterUtil.isNotFoundError accepts, becomes success (true), and any other error is
 * emitted again.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.util.version.VersionRouterUtil

import io.reactivex.Single

import java.io.IOException

internal object UnblockDeviceNotFoundOrIo : io.reactivex.functions.Function<Throwable, io.reactivex.SingleSource<out Boolean>> {
    @Throws(Exception::class)
    override fun apply(throwable: Throwable): io.reactivex.SingleSource<out Boolean> {
        // Checked first, so an IOException counts as success without its message being examined.
        if (throwable is IOException) return Single.just(true)
        return if (VersionRouterUtil.isNotFoundError(throwable.message)) {
            Single.just(true)
        } else {
            Single.error(throwable)
        }
    }
}
