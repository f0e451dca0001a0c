/*
 * Turns the router's text reply to a guest access point edit into a result. An empty reply emits
 * true, and any non-empty reply fails with a LoginException of ERROR_LOGIN_CONNECTION.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus
import io.reactivex.Single
import io.reactivex.functions.Function

internal object EditWifiGuestAccessPointResult : Function<String, Single<Boolean>> {

    override fun apply(input: String): Single<Boolean> =
            if (input.isNotEmpty()) {
                Single.error(LoginException(LoginStatus.ERROR_LOGIN_CONNECTION))
            } else {
                Single.just(true)
            }

}
