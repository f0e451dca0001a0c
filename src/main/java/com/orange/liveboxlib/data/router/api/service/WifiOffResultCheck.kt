/*
 * Checks the parsed Wi-Fi save result: an empty string yields a successful true.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus

import io.reactivex.Single
import io.reactivex.functions.Function

internal object WifiOffResultCheck : Function<String, Single<Boolean>> {
    override fun apply(result: String): Single<Boolean> {
        return if (result.isEmpty()) {
            Single.just(true)
        } else {
            // Non-empty text fails with LoginStatus.ERROR_LOGIN_CONNECTION, the same status
            // LoginConnectionCheck uses for a false login.
            Single.error(LoginException(LoginStatus.ERROR_LOGIN_CONNECTION))
        }
    }
}
