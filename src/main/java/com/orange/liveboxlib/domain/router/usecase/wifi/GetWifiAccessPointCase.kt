/*
 * Fetches one access point of a Wi-Fi interface and returns it serialized in a successful
 * Response. with stores trimmed identifiers, which buildUseCase checks before it queries the
 * repository. Errors are turned into failed Responses instead of a failing Single.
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
 * 指定インターフェースにある AccessPoint の情報を返す
 */
class GetWifiAccessPointCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject
    lateinit var repository: IRouterRepository
    /**
     * Both identifiers start empty, so skipping with leads to a 400 Response without any
     * repository call.
     */
    private var accessPointIdx: String = ""
    private var interfaceId: String = ""


    /**
     * Stores the trimmed identifiers and returns this for chaining; a value made only of spaces
     * ends up empty and is rejected.
     */
    fun with(interfaceId: String, accessPointIdx: String): GetWifiAccessPointCase {
        this.interfaceId = interfaceId.trim()
        this.accessPointIdx = accessPointIdx.trim()
        return this
    }

    override fun buildUseCase(): Single<Response> {
        return when {
            interfaceId.isEmpty() || accessPointIdx.isEmpty() -> Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, ResponseCode.BAD_REQUEST_400.message))
            else -> {
                // The serialize() output of the fetched value becomes the message of a 200
                // Response. Admin connection loss, unauthorized and not-found errors map to their
                // matching codes (461, 401, 404), and any other error maps to 500.
                repository.getWifiAccessPoint(interfaceId, accessPointIdx)
                    .map { Response(true, ResponseCode.SUCCESS_200.value, it.serialize()) }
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
