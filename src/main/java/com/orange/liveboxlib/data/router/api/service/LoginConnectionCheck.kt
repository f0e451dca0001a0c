/*
 * Maps a Boolean login result to a Single, so a reactive chain can flat-map it and stop on
 * failure.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus

import io.reactivex.Single
import io.reactivex.functions.Function

internal object LoginConnectionCheck : Function<Boolean, Single<Boolean>> {
    override fun apply(result: Boolean): Single<Boolean> {
        return if (result) {
            Single.just(true)
        } else {
            // A false result fails the stream with a LoginException carrying
            // LoginStatus.ERROR_LOGIN_CONNECTION.
            Single.error(LoginException(LoginStatus.ERROR_LOGIN_CONNECTION))
        }
    }
}
