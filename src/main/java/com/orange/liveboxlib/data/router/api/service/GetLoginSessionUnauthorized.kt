/*
 * Error mapper that replaces any incoming Throwable with a Single failing with
 * UnauthorizedException, which drops the original cause.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.UnauthorizedException
import io.reactivex.Single
import io.reactivex.functions.Function

internal object GetLoginSessionUnauthorized : Function<Throwable, Single<String>> {
    override fun apply(it: Throwable) = Single.error<String>(UnauthorizedException())
}
