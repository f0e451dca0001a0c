/*
 * Converts the raw HTTP response of a USB eject request into a result: a 2xx status emits true,
 * and any other status fails with not-found.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException

import io.reactivex.Single
import io.reactivex.functions.Function

import okhttp3.ResponseBody

import retrofit2.Response

internal object EjectUsbResponseMapper : Function<Response<ResponseBody>, Single<Boolean>> {
    override fun apply(t: Response<ResponseBody>): Single<Boolean> {
        return if (t.isSuccessful) {
            Single.just(true)
        } else {
            Single.error(ResourceNotFoundException())
        }
    }
}
