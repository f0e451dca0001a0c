/*
 * Converts a raw Retrofit response into a Boolean Single: true for any 2xx status, and a
 * ResourceNotFoundException error for every other status code.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException

import io.reactivex.Single

import okhttp3.ResponseBody

internal object TemporizedGuestWifiResponseCheck
    : io.reactivex.functions.Function<retrofit2.Response<ResponseBody>, Single<Boolean>> {
    @Throws(Exception::class)
    override fun apply(it: retrofit2.Response<ResponseBody>): Single<Boolean> {
        // A 404 and a 500 alike fail with ResourceNotFoundException; the body is never read here.
        return if (it.isSuccessful) Single.just(true)
        else Single.error(ResourceNotFoundException())
    }
}
