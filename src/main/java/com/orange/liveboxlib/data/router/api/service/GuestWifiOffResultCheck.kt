/*
 * Turns a parsed guest Wi-Fi off response into a Single<Boolean>: empty text means success and
 * emits true.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus

import io.reactivex.Single
import io.reactivex.functions.Function

internal object GuestWifiOffResultCheck : Function<String, Single<Boolean>> {
    override fun apply(result: String): Single<Boolean> {
        return if (result.isNotEmpty()) {
            // Any non-empty text, even one character, is reported as ERROR_LOGIN_CONNECTION, so
            // false is never emitted.
            Single.error(LoginException(LoginStatus.ERROR_LOGIN_CONNECTION))
        } else {
            Single.just(true)
        }
    }
}
