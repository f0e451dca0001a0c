/*
 * Fetches the router's phone list through the injected repository and turns the outcome into a
 * Response. Success carries the phones' serialize() text, and failure carries a code and message
 * picked from the error type. Because onErrorReturn maps every error to a value, subscribers
 * receive a Response rather than an error.
 */
package com.orange.liveboxlib.domain.router.usecase.phone

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode.*
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetPhonesCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Field injection fills this after construction, and buildUseCase reads it, so building the
     * case before injection throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var repository : IRouterRepository

    override fun buildUseCase(): Single<Response> =
        repository.getPhones()
            .map { phones -> Response(true, SUCCESS_200.value, phones.serialize()) }
            .onErrorReturn { error ->
                when (error) {
                    is AdminConnectionLostException -> Response(false, ADMIN_CONNECTION_LOST_461.value, ADMIN_CONNECTION_LOST_461.message)
                    is UnauthorizedException -> Response(false, UNAUTHORIZED_401.value, UNAUTHORIZED_401.message)
                    else -> Response(false, INTERNAL_ERROR_500.value, INTERNAL_ERROR_500.message)
                }
            }
}
