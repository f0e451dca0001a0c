/*
 * Fetches the router's WAN information through the injected repository and turns every outcome
 * into a Response, so callers always get a value rather than an error signal. A successful result
 * is stringified into data with code 200. A failure is classified by exception type into 461, 401
 * or a catch-all 500, with the matching ResponseCode message as data.
 */
package com.orange.liveboxlib.domain.router.usecase.general

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

class GetWanCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Set by field injection after construction; reading it before the injector runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var repository: IRouterRepository

    override fun buildUseCase(): Single<Response> {
        return repository.getWan()
                .map {
                    Response(
                            success = true,
                            code = ResponseCode.SUCCESS_200.value,
                            data = it.toString()
                    )
                }
                .onErrorReturn {
                    // Branches are tested top to bottom and the first matching type wins; any
                    // other throwable becomes 500.
                    when {
                        it is AdminConnectionLostException -> {
                            Response(
                                    success = false,
                                    code = ResponseCode.ADMIN_CONNECTION_LOST_461.value,
                                    data = ResponseCode.ADMIN_CONNECTION_LOST_461.message
                            )
                        }
                        it is UnauthorizedException -> {
                            Response(
                                    success = false,
                                    code = ResponseCode.UNAUTHORIZED_401.value,
                                    data = ResponseCode.UNAUTHORIZED_401.message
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
    }

}
