/*
 * Turns a boolean success flag into a Single. True continues with true, and false fails the stream
 * with UnauthorizedException.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.UnauthorizedException

import io.reactivex.Single
import io.reactivex.functions.Function

internal object CheckSuccess : Function<Boolean, Single<Boolean>> {
    override fun apply(success: Boolean): Single<Boolean> =
        if (success) {
            Single.just(true)
        } else {
            Single.error(UnauthorizedException())
        }
}
