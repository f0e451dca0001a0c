package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus

import io.reactivex.Single
import io.reactivex.functions.Function

// An empty response means success; any content is treated as a login error
internal object UnblockDeviceResultCheck : Function<String, Single<Boolean>> {
    override fun apply(t: String): Single<Boolean> {
        // Any non-empty body, whitespace included, becomes a LoginException; this stage never
        // emits false, only true or an error.
        return if (t.isNotEmpty()) Single.error(LoginException(LoginStatus.ERROR_LOGIN_CONNECTION))
        else Single.just(true)
    }
}
