/*
 * Checks a caller-supplied email and, if it passes, stores it on the router as the notification
 * destination, reporting every outcome as a Response. with() must run before buildUseCase()
 * because the address is held in mutable instance state between the two calls; if it is skipped,
 * the empty default is rejected. Bad input is answered locally with a 400 Response and never
 * reaches the repository, while repository errors are mapped to ResponseCode entries.
 */
package com.orange.liveboxlib.domain.router.usecase.notification

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase
import com.orange.liveboxlib.util.isValidEmail

import io.reactivex.Single

import javax.inject.Inject

/**
 * Set a destination email address
 */
class SetNotificationEmailCase @Inject constructor() : SingleThreadUseCase<Response>() {

    private var email: String = ""

    @Inject
    lateinit var repository: IRouterRepository

    fun with(email: String): SetNotificationEmailCase {
        this.email = email.trim()
        return this
    }

    override fun buildUseCase(): Single<Response> {

        if (email.isEmpty()) {
            return Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, ResponseCode.BAD_REQUEST_400.message))
        }

        // Only an address that passes isValidEmail is sent; the success payload is the serialize()
        // output of the repository result.
        if (!email.isValidEmail()) {
            return Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, ResponseCode.BAD_REQUEST_400.message))
        } else {
            return repository.setNotificationEmail(email)
                    .map { Response(true, ResponseCode.SUCCESS_200.value, it.serialize()) }
                    .onErrorReturn {
                        // Unknown throwables become the 500 code, so this Single emits a Response
                        // instead of failing.
                        when(it) {
                            is AdminConnectionLostException -> Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                            is UnauthorizedException -> Response(false, ResponseCode.UNAUTHORIZED_401.value, ResponseCode.UNAUTHORIZED_401.message)
                            is NotImplementedException -> Response(false, ResponseCode.NOT_IMPLEMENTED_501.value, ResponseCode.NOT_IMPLEMENTED_501.message)
                            else -> Response(false, ResponseCode.INTERNAL_ERROR_500.value, ResponseCode.INTERNAL_ERROR_500.message)
                        }
                    }
        }
    }
}
