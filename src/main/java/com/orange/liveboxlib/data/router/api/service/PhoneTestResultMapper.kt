/*
 * Converts a parsed phone test result into either a success value or a login-style error.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus

import io.reactivex.Single
import io.reactivex.functions.Function

internal object PhoneTestResultMapper : Function<String, Single<Boolean>> {
	override fun apply(result: String): Single<Boolean> {
		// An empty result emits true. Any non-empty text, for example "x", becomes a
		// LoginException with ERROR_LOGIN_CONNECTION.
		return if (result.isNotEmpty()) {
			Single.error(LoginException(LoginStatus.ERROR_LOGIN_CONNECTION))
		} else {
			Single.just(true)
		}

	}
}
