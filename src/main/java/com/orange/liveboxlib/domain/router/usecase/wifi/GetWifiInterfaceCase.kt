/*
 * Fetches the details of one Wi-Fi interface by its identifier and returns them as text in a
 * Response. with stores the trimmed identifier, and buildUseCase rejects an empty one with 400
 * before any repository call. Repository errors are turned into failed Responses rather than a
 * failing Single.
 */
package com.orange.liveboxlib.domain.router.usecase.wifi

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

/**
 * 指定した WiFi インターフェースの詳細を返す
 */
class GetWifiInterfaceCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject
    lateinit var repository: IRouterRepository
    /**
     * Starts empty, so calling buildUseCase without first calling with always gives 400.
     */
    private var interfaceId: String = ""


    /**
     * Trims the identifier and returns this for chaining; for example " 1 " is stored as "1", and
     * an all-space value becomes empty.
     */
    fun with(interfaceId: String): GetWifiInterfaceCase {
        this.interfaceId = interfaceId.trim()
        return this
    }

    override fun buildUseCase(): Single<Response> {
        return when {
            interfaceId.isEmpty() -> Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, ResponseCode.BAD_REQUEST_400.message))
            else -> {
                // The toString() of the fetched value becomes the 200 message. Codes 461, 401 and
                // 404 cover admin connection loss, unauthorized and not-found errors, and anything
                // else becomes 500.
                repository.getWifiInterface(interfaceId)
                    .map { Response(true, ResponseCode.SUCCESS_200.value, it.toString()) }
                    .onErrorReturn { error ->
                        when (error) {
                            is AdminConnectionLostException -> Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                            is UnauthorizedException -> Response(false, ResponseCode.UNAUTHORIZED_401.value, ResponseCode.UNAUTHORIZED_401.message)
                            is ResourceNotFoundException -> Response(false, ResponseCode.NOT_FOUND_404.value, ResponseCode.NOT_FOUND_404.message)
                            else -> Response(false, ResponseCode.INTERNAL_ERROR_500.value, ResponseCode.INTERNAL_ERROR_500.message)
                        }
                    }
            }
        }
    }
}
