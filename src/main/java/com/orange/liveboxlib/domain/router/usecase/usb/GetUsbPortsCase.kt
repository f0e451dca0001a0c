/*
 * Fetches the router's USB ports and wraps them in a Response. Success carries the ports'
 * toString() text, and failure carries a code that depends on the error. There is no input to
 * validate, so every build goes straight to the repository.
 */
package com.orange.liveboxlib.domain.router.usecase.usb

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode.*
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetUsbPortsCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject lateinit var repository : IRouterRepository

    /**
     * Only UnauthorizedException and AdminConnectionLostException get their own codes here. A
     * ResourceNotFoundException, like any other error, becomes INTERNAL_ERROR_500.
     */
    override fun buildUseCase(): Single<Response> =
        repository.getUsbPorts()
            .map { ports -> Response(true, SUCCESS_200.value, ports.toString()) }
            .onErrorReturn { error ->
                when (error) {
                    is UnauthorizedException -> Response(false, UNAUTHORIZED_401.value, UNAUTHORIZED_401.message)
                    is AdminConnectionLostException -> Response(false, ADMIN_CONNECTION_LOST_461.value, ADMIN_CONNECTION_LOST_461.message)
                    else -> Response(false, INTERNAL_ERROR_500.value, INTERNAL_ERROR_500.message)
                }
            }
}
