/*
 * Callback for the outcome of an SDK user registration: either success or a mapped login error.
 */
package com.zalrobex.user.domain.auth.usecase

import com.zalrobex.user.domain.api.LoginApiError

interface RegisterUserCallback {
    fun onUserRegisteredOk()
    fun onError(weplanLoginError: LoginApiError)
}
