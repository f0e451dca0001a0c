package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus

import io.reactivex.Single
import io.reactivex.functions.Function

// An empty response means success; any content is treated as a login error
internal object TurnWifiOffResultCheck : Function<String, Single<Boolean>> {
    override fun apply(t: String): Single<Boolean> {
        // Even whitespace-only text counts as non-empty and fails with ERROR_LOGIN_CONNECTION;
        // success always emits true, never false.
        return if (t.isNotEmpty()) Single.error(LoginException(LoginStatus.ERROR_LOGIN_CONNECTION))
        else Single.just(true)
    }
}
