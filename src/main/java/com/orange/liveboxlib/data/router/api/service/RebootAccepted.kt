/*
 * Maps any response to true, regardless of its HTTP status code.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Function

import retrofit2.Response

object RebootAccepted : Function<Response<Void>, Boolean> {
    override fun apply(it: Response<Void>): Boolean = true
}
