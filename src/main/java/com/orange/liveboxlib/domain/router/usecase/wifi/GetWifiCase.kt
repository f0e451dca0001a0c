/*
 * Reads the router's list of Wi-Fi interfaces and wraps it in a Response; it takes no input, so
 * buildUseCase goes straight to the repository.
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

/**
 * WiFi インターフェースのリストを返す
 */
class GetWifiCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject
    lateinit var repository: IRouterRepository

    override fun buildUseCase(): Single<Response> {
        // The fetched value's toString() becomes the 200 message. Admin connection loss and
        // unauthorized errors get their own codes, and every other error, including a not-found
        // one, falls through to 500, so the Single emits a Response instead of failing.
        return repository.getWifi()
            .map { Response(true, ResponseCode.SUCCESS_200.value, it.toString()) }
            .onErrorReturn { error ->
                when (error) {
                    is AdminConnectionLostException -> Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                    is UnauthorizedException -> Response(false, ResponseCode.UNAUTHORIZED_401.value, ResponseCode.UNAUTHORIZED_401.message)
                    else -> Response(false, ResponseCode.INTERNAL_ERROR_500.value, ResponseCode.INTERNAL_ERROR_500.message)
                }
            }
    }
}
