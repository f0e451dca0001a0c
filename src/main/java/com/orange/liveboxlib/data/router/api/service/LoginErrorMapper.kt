/*
 * Recasts any login failure into a LoginException, so callers only ever see one of two login
 * statuses.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus
import com.orange.liveboxlib.data.util.version.VersionRouterUtil

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Gestión de los errores de autenticación.
 */
object LoginErrorMapper : Function<Throwable, SingleSource<out Boolean>> {
    /**
     * Always yields an error Single and never a success. The throwable's message decides the
     * status: a credentials error gives an authentication status, and any other failure is
     * reported as a connection problem.
     */
    override fun apply(it: Throwable): SingleSource<out Boolean> =
            if (VersionRouterUtil.isApiCredentialsError(it.message)) {
                Single.error<Boolean>(LoginException(LoginStatus.ERROR_LOGIN_AUTENTICATION))
            } else {
                Single.error<Boolean>(LoginException(LoginStatus.ERROR_LOGIN_CONNECTION))
            }
}
