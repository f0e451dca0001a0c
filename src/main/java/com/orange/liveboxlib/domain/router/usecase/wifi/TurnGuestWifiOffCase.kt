/*
 * Asks the router repository to switch the guest Wi-Fi off and turns the result into a Response,
 * so the returned Single does not end in an error. Success is mapped to EXECUTED_204, and any
 * error is caught and replaced by a failed Response with the code and message of the matching
 * ResponseCode.
 */
package com.orange.liveboxlib.domain.router.usecase.wifi

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

class TurnGuestWifiOffCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Set by field injection after construction. Reading it in buildUseCase before injection
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var repository: IRouterRepository

    override fun buildUseCase(): Single<Response> {
        // The value the repository emits is ignored, and only success or failure counts. Error
        // types are checked in order, and any exception not listed here, such as an IOException,
        // falls to INTERNAL_ERROR_500.
        return repository.turnGuestWifiOff()
                .map { Response(true, ResponseCode.EXECUTED_204.value) }
                .onErrorReturn { when(it) {
                    is AdminConnectionLostException -> Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, data = ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                    is UnauthorizedException -> Response(false, ResponseCode.UNAUTHORIZED_401.value, data = ResponseCode.UNAUTHORIZED_401.message)
                    is NotImplementedException -> Response(false, ResponseCode.NOT_IMPLEMENTED_501.value, data = ResponseCode.NOT_IMPLEMENTED_501.message)
                    else -> Response(false, ResponseCode.INTERNAL_ERROR_500.value, data = ResponseCode.INTERNAL_ERROR_500.message)
                }

                }
    }
}
