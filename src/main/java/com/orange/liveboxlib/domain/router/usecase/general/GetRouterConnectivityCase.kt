/*
 * Reads the router's connectivity state and returns its serialize() output in a 200 Response.
 * Failures emitted by the repository become unsuccessful Responses: 461 for a lost admin
 * connection, 401 for unauthorized, otherwise 500. With no 404 branch, a missing-resource error is
 * reported as 500.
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

class GetRouterConnectivityCase @Inject constructor(): SingleThreadUseCase<Response>() {

    /**
     * Field-injected; must be populated before buildUseCase is called.
     */
    @Inject
    lateinit var repository: IRouterRepository

    override fun buildUseCase(): Single<Response> {
        // onErrorReturn follows map, so a failure inside serialize() is also caught and reported
        // through the else branch as 500.
        return repository.getRouterConnectivity()
            .map { Response(true, ResponseCode.SUCCESS_200.value, it.serialize()) }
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
