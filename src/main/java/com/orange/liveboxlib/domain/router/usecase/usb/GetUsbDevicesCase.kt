/*
 * Lists the USB devices on one port, taking the port id from with() and returning a Response whose
 * data is the text form of the repository's result. An empty port id short-circuits to a
 * BAD_REQUEST_400 Response. Other failures become failure Responses chosen by error type, so
 * subscribers always receive a value.
 */
package com.orange.liveboxlib.domain.router.usecase.usb

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode.*
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase
import io.reactivex.Single
import javax.inject.Inject

class GetUsbDevicesCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject lateinit var repository : IRouterRepository

    /**
     * Stays set after a run, so a later run without a new with() call queries the same port again.
     */
    private var portId: String = ""

    fun with(portId: String) : GetUsbDevicesCase {
        this.portId = portId
        return this
    }

    override fun buildUseCase(): Single<Response> =

        if (this.portId.isEmpty()) {
            // Single.just emits this prebuilt Response at once, so the repository is never called
            // for an empty id.
            Single.just(Response(false, BAD_REQUEST_400.value, data = BAD_REQUEST_400.message))
        }
        else {
            repository.getUsbDevices(portId)
                .map { usbDevices -> Response(true, SUCCESS_200.value, usbDevices.toString()) }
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
