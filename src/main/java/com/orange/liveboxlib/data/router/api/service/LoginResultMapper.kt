package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus

import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * Transformación del resultado del login, propaga el error si es diferente a [LoginStatus.LOGIN_SUCCESS].
 */
internal object LoginResultMapper : Function<LoginStatus, Single<Boolean>> {
	override fun apply(loginError: LoginStatus): Single<Boolean> {
		// Only LOGIN_SUCCESS emits true. Every other status errors with a LoginException that
		// carries it, so false is never emitted.
		return if (loginError == LoginStatus.LOGIN_SUCCESS) {
			Single.just(true)
		} else
			Single.error(LoginException(loginError))
	}
}
