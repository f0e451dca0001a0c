/*
 * Asks the router repository to switch the main Wi-Fi off and converts the result to a Response,
 * so the Single succeeds in both cases. Success carries ACCEPTED_202, not the EXECUTED_204 used by
 * the guest Wi-Fi cases, and only two exception types get codes of their own.
 */
package com.orange.liveboxlib.domain.router.usecase.wifi

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

class TurnWifiOffCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Injected after construction, and it must be set before buildUseCase runs.
     */
    @Inject
    lateinit var repository: IRouterRepository

    override fun buildUseCase(): Single<Response> {
        return repository.turnWifiOff()
                .map { Response(true, ResponseCode.ACCEPTED_202.value) }
                .onErrorReturn {
                    // A NotImplementedException is not matched here, so it ends up as
                    // INTERNAL_ERROR_500 like any other failure.
                    when (it) {
                        is AdminConnectionLostException -> Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, data = ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                        is UnauthorizedException -> Response(false, ResponseCode.UNAUTHORIZED_401.value, data = ResponseCode.UNAUTHORIZED_401.message)
                        else -> Response(false, ResponseCode.INTERNAL_ERROR_500.value, data = ResponseCode.INTERNAL_ERROR_500.message)
                    }
                }
    }
}
