/*
 * Reads the router's general information and wraps its toString() text in a 200 Response. Errors
 * become unsuccessful Responses with 461 or 401 where recognized. Unlike the access-point case
 * there is no 404 branch, so a ResourceNotFoundException falls through to 500.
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

class GetGeneralInfoCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Field-injected; must be populated before buildUseCase is called.
     */
    @Inject
    lateinit var repository: IRouterRepository

    override fun buildUseCase(): Single<Response> {
        // Uses toString() rather than serialize(), so the payload format depends on how the
        // returned type implements toString.
        return repository.getGeneralInfo()
            .map { Response(true, ResponseCode.SUCCESS_200.value, it.toString()) }
            .onErrorReturn { throwable ->
                when (throwable) {
                    is AdminConnectionLostException ->
                        Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                    is UnauthorizedException ->
                        Response(false, ResponseCode.UNAUTHORIZED_401.value, ResponseCode.UNAUTHORIZED_401.message)
                    else ->
                        Response(false, ResponseCode.INTERNAL_ERROR_500.value, ResponseCode.INTERNAL_ERROR_500.message)
                }
            }
    }
}
