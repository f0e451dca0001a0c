/*
 * Checks a parsed update response: an empty String passes through unchanged, and any other text
 * fails the Single with a LoginException.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus

import io.reactivex.Single
import io.reactivex.functions.Function

internal object EmailNotificationFlagsUpdateCheck : Function<String, Single<String>> {
    override fun apply(it: String): Single<String> =
            if (it.isNotEmpty()) {
                // A non-empty result such as "x" becomes ERROR_LOGIN_CONNECTION.
                Single.error(LoginException(LoginStatus.ERROR_LOGIN_CONNECTION))
            } else {
                Single.just(it)
            }
}
