/*
 * Fetches the access point the router reports as connected and returns it serialized inside a
 * successful 200 Response. Failures in the Single are converted into unsuccessful Responses: 461
 * for a lost admin connection, 401 for unauthorized, 404 for a missing resource, and 500 for
 * anything else. Because onErrorReturn sits after map, an exception thrown by serialize() also
 * ends as 500.
 */
package com.orange.liveboxlib.domain.router.usecase.general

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
 * Returns the connected access point, serialized
 */
class GetConnectedAccessPointCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Field-injected; must be populated before buildUseCase is called.
     */
    @Inject
    lateinit var repository: IRouterRepository

    override fun buildUseCase(): Single<Response> {
        // The payload is the serialize() output of the emitted value, so callers receive a string
        // rather than the model object.
        return repository.getConnectedAP()
            .map { Response(true, ResponseCode.SUCCESS_200.value, it.serialize()) }
            .onErrorReturn { throwable ->
                when (throwable) {
                    is AdminConnectionLostException ->
                        Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                    is UnauthorizedException ->
                        Response(false, ResponseCode.UNAUTHORIZED_401.value, ResponseCode.UNAUTHORIZED_401.message)
                    is ResourceNotFoundException ->
                        Response(false, ResponseCode.NOT_FOUND_404.value, ResponseCode.NOT_FOUND_404.message)

                    else ->
                        Response(false, ResponseCode.INTERNAL_ERROR_500.value, ResponseCode.INTERNAL_ERROR_500.message)
                }
            }
    }
}
