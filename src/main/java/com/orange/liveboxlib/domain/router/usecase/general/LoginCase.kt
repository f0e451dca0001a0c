/*
 * Logs in to the router with credentials stored beforehand through with(), and returns a Response
 * in every case instead of an error. Call with() before running the case, because buildUseCase
 * reads the fields when it builds the Single. If they are still empty, it short-circuits to 400
 * without touching the repository. On success the login result is serialized into data with code
 * 200. Failures are mapped by exception type and, for LoginException, by its type field.
 */
package com.orange.liveboxlib.domain.router.usecase.general

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.legacy.LoginException
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

class LoginCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject
    lateinit var repository: IRouterRepository
    /**
     * Empty by default and only changed by with(), so a reused instance keeps logging in with the
     * last credentials given.
     */
    private var user: String = ""
    private var password: String = ""

    /**
     * Trims both values before storing them, so leading and trailing spaces in a password are
     * dropped. Returns this so the call can be chained.
     */
    fun with(user: String, password: String): LoginCase {
        this.user = user.trim()
        this.password = password.trim()
        return this
    }

    override fun buildUseCase(): Single<Response> {
        // Checks the trimmed values. For example, with(" admin ", "  ") stores user "admin" and
        // password "", which yields the 400 response below with no login call.
        return if (user.isNotEmpty() && password.isNotEmpty()) {
            repository.login(user, password)
                    .map {
                        Response(
                                success = true,
                                code = ResponseCode.SUCCESS_200.value,
                                data = it.serialize()
                        )
                    }
                    .onErrorReturn {
                        when {
                            it is LoginException -> {
                                // ERROR_LOGIN_AUTENTICATION maps to 401 and ERROR_LOGIN_TWO_USERS
                                // to 409; every other LoginStatus falls through to 500.
                                when (it.type) {
                                    LoginStatus.ERROR_LOGIN_AUTENTICATION -> {
                                        Response(
                                                success = false,
                                                code = ResponseCode.UNAUTHORIZED_401.value,
                                                data = ResponseCode.UNAUTHORIZED_401.message
                                        )
                                    }
                                    LoginStatus.ERROR_LOGIN_TWO_USERS -> {
                                        Response(
                                                success = false,
                                                code = ResponseCode.CONFLICT_409.value,
                                                data = ResponseCode.CONFLICT_409.message
                                        )
                                    }
                                    else -> {
                                        Response(
                                                success = false,
                                                code = ResponseCode.INTERNAL_ERROR_500.value,
                                                data = ResponseCode.INTERNAL_ERROR_500.message
                                        )
                                    }
                                }

                            }
                            // Only reached when the throwable is not a LoginException, since the
                            // first matching branch wins.
                            it is AdminConnectionLostException -> {
                                Response(
                                        success = false,
                                        code = ResponseCode.ADMIN_CONNECTION_LOST_461.value,
                                        data = ResponseCode.ADMIN_CONNECTION_LOST_461.message
                                )
                            }
                            else -> {
                                // Any throwable type not listed above, including unexpected
                                // runtime errors, is reported as 500 rather than propagated.
                                Response(
                                        success = false,
                                        code = ResponseCode.INTERNAL_ERROR_500.value,
                                        data = ResponseCode.INTERNAL_ERROR_500.message
                                )
                            }
                        }
                    }
        } else {
            // Single.just emits this response at once, so invalid input never reaches the
            // repository.
            Single.just(Response(success = false, code = ResponseCode.BAD_REQUEST_400.value, data = ResponseCode.BAD_REQUEST_400.message))
        }
    }

}
