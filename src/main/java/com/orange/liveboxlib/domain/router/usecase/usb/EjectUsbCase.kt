/*
 * Asks the router to eject a USB device identified by a port id and an hid, reporting the result
 * as a Response. Callers set both values with with() before the Single is built. buildUseCase
 * checks them first and reaches the repository only when both are non-empty, and errors become
 * failure Responses.
 */
package com.orange.liveboxlib.domain.router.usecase.usb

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

class EjectUsbCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject lateinit var repository : IRouterRepository

    /**
     * Both fields keep their last values between runs, because nothing clears them after
     * buildUseCase.
     */
    private var portId: String = ""
    private var hid : String = ""

    /**
     * Returns the same instance, so setting the inputs can be chained into the call that runs the
     * case.
     */
    fun with(portId: String, hid: String): EjectUsbCase {
        this.portId = portId
        this.hid = hid
        return this
    }

    override fun buildUseCase(): Single<Response> {
        // Example: with("1", "") leaves hid empty, so this branch answers BAD_REQUEST_400 without
        // contacting the repository. The same happens if with() was never called.
        return if (portId.isEmpty() || hid.isEmpty()) {
            Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, data = ResponseCode.BAD_REQUEST_400.message))
        }
        else {
            repository.ejectUsb(portId, hid)
                .map { Response(true, ACCEPTED_202.value) }
                .onErrorReturn { error ->
                    when (error) {
                        is UnauthorizedException -> Response(false, UNAUTHORIZED_401.value, UNAUTHORIZED_401.message)
                        is ResourceNotFoundException -> Response(false, NOT_FOUND_404.value, NOT_FOUND_404.message)
                        is AdminConnectionLostException -> Response(false, ADMIN_CONNECTION_LOST_461.value, ADMIN_CONNECTION_LOST_461.message)
                        else -> Response(false, INTERNAL_ERROR_500.value, INTERNAL_ERROR_500.message)
                    }
                }
        }
    }
}
