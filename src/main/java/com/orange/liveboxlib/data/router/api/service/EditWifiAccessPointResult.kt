/*
 * Turns the parsed save result into a Single. An empty string counts as success and emits true,
 * while any other text emits LoginException with ERROR_LOGIN_CONNECTION.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus
import io.reactivex.Single
import io.reactivex.functions.Function

internal object EditWifiAccessPointResult : Function<String, Single<Boolean>> {
    override fun apply(result: String) =
        if (result.isNotEmpty()) Single.error(LoginException(LoginStatus.ERROR_LOGIN_CONNECTION)) else Single.just(true)

}
