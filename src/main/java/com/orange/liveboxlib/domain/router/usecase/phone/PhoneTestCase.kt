/*
 * Starts a phone test through the repository and reports it as a Response with no payload:
 * ACCEPTED_202 on success, or a failure code chosen from the error type. The value the repository
 * emits is discarded, so only whether its Single succeeds matters. onErrorReturn keeps errors from
 * reaching subscribers.
 */
package com.orange.liveboxlib.domain.router.usecase.phone

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.model.ResponseCode.*
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase
import io.reactivex.Single
import javax.inject.Inject

class PhoneTestCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject lateinit var repository : IRouterRepository

    /**
     * Besides the admin-connection and unauthorized cases, a ResourceNotFoundException becomes
     * NOT_FOUND_404. Any error matching none of the three branches falls through to
     * INTERNAL_ERROR_500 with that code's message.
     */
    override fun buildUseCase(): Single<Response> =
        repository.phoneTest()
            .map {  Response(true, ResponseCode.ACCEPTED_202.value) }
            .onErrorReturn { error ->
                when (error) {
                    is AdminConnectionLostException -> Response(false, ADMIN_CONNECTION_LOST_461.value, ADMIN_CONNECTION_LOST_461.message)
                    is UnauthorizedException -> Response(false, UNAUTHORIZED_401.value, UNAUTHORIZED_401.message)
                    is ResourceNotFoundException -> Response(false, NOT_FOUND_404.value, NOT_FOUND_404.message)
                    else -> Response(false, INTERNAL_ERROR_500.value, INTERNAL_ERROR_500.message)
                }
            }
}
