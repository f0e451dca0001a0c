/*
 * Error-resume mapper that discards any incoming Throwable and replaces it with a new
 * UnauthorizedException, so callers see one error type.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.UnauthorizedException

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object MapToUnauthorized : Function<Throwable, SingleSource<out Boolean>> {
    override fun apply(it: Throwable): Single<Boolean> = Single.error(UnauthorizedException())
}
