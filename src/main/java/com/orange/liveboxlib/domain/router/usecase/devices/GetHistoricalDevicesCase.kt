/*
 * Fetches the router's historical device list and wraps it in a Response. The list's toString()
 * text is sent with code 200, and errors are turned into status codes. Apart from the repository
 * call, it behaves the same as the connected-devices case.
 */
package com.orange.liveboxlib.domain.router.usecase.devices

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

class GetHistoricalDevicesCase @Inject constructor(): SingleThreadUseCase<Response>() {

    @Inject
    lateinit var repository: IRouterRepository

    override fun buildUseCase(): Single<Response> {
        return repository.getHistoricalDevices()
                .map { Response(true, ResponseCode.SUCCESS_200.value, it.toString()) }
                .onErrorReturn {
                    // Error mapping has no 404 branch. Unauthorized maps to 401, lost admin
                    // connection to 461, and every other throwable to 500.
                    when (it) {
                        is UnauthorizedException -> Response(false, ResponseCode.UNAUTHORIZED_401.value, ResponseCode.UNAUTHORIZED_401.message)
                        is AdminConnectionLostException -> Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                        else -> Response(false, ResponseCode.INTERNAL_ERROR_500.value, ResponseCode.INTERNAL_ERROR_500.message)
                    }
                }
    }
}
