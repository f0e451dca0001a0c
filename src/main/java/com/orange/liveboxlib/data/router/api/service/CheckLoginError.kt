/*
 * Same check as CheckEditLoginError: an empty response yields Single.just(true), and any non-empty
 * string, including whitespace, fails with a LoginException carrying ERROR_LOGIN_CONNECTION.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus

import io.reactivex.Single
import io.reactivex.functions.Function

internal object CheckLoginError : Function<String, Single<Boolean>> {
    override fun apply(result: String): Single<Boolean> {
        return if (result.isNotEmpty()) {
            Single.error(LoginException(LoginStatus.ERROR_LOGIN_CONNECTION))
        } else {
            Single.just(true)
        }
    }
}
