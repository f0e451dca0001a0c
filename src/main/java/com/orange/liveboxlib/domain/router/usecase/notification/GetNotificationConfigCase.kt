/*
 * Reads the router's notification configuration through the injected repository and turns the
 * outcome into one Response. On success the flag is true with the 200 code and the configuration's
 * toString() as payload. On failure the repository error is replaced by a false Response whose
 * code and message come from the matching ResponseCode.
 */
package com.orange.liveboxlib.domain.router.usecase.notification

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

/**
 * Get the notification configuration of the router
 */
class GetNotificationConfigCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Field-injected after construction; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var repository: IRouterRepository

    override fun buildUseCase(): Single<Response> {
        return repository.getNotificationConfig()
                .map { config -> Response(true, ResponseCode.SUCCESS_200.value, config.toString()) }
                .onErrorReturn {
                    // Exception types are tested in order, and any other throwable falls to the
                    // 500 internal-error code, so the returned Single emits a Response instead of
                    // an error when the repository fails.
                    when(it) {
                        is AdminConnectionLostException -> Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                        is NotImplementedException -> Response(false, ResponseCode.NOT_IMPLEMENTED_501.value, ResponseCode.NOT_IMPLEMENTED_501.message)
                        is UnauthorizedException -> Response(false, ResponseCode.UNAUTHORIZED_401.value, ResponseCode.UNAUTHORIZED_401.message)
                        else -> Response(false, ResponseCode.INTERNAL_ERROR_500.value, ResponseCode.INTERNAL_ERROR_500.message)
                    }
                }
    }
}
