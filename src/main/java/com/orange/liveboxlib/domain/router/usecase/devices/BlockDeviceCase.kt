/*
 * Validates and normalizes a device MAC address, then asks the router repository to block that
 * device and turns the outcome into a Response. Callers set the address with with() before
 * buildUseCase() is called. Empty or malformed input returns a 400 at once without touching the
 * repository. Repository errors are mapped to status codes, so they never reach the caller as
 * errors.
 */
package com.orange.liveboxlib.domain.router.usecase.devices

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase
import com.orange.liveboxlib.util.isValidMac

import io.reactivex.Single

import javax.inject.Inject

class BlockDeviceCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject
    lateinit var repository: IRouterRepository

    /**
     * Empty until with() is called, and an empty value makes buildUseCase() answer 400.
     */
    private var deviceMac: String = ""

    fun with(deviceMac: String) = apply {
        // Example: " aa:bb:cc:dd:ee:ff " becomes "AABBCCDDEEFF". The colon check reads the raw
        // parameter, but trimming and uppercasing leave colons unchanged, so the result is the
        // same.
        this.deviceMac = deviceMac.trim().uppercase()
        if (deviceMac.contains(":"))
            this.deviceMac = this.deviceMac.replace(":", "")
    }

    override fun buildUseCase(): Single<Response> {
        return when {
            deviceMac.isEmpty() ->
                Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, ResponseCode.BAD_REQUEST_400.message))
            !deviceMac.isValidMac() ->
                Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, ResponseCode.BAD_REQUEST_400.message))
            else ->
                repository.blockDevice(deviceMac)
                        .map { Response(true, ResponseCode.EXECUTED_204.value) }
                        .onErrorReturn {
                            // 461, 401 and 404 come from specific exception types. Every other
                            // error falls back to 500, so the Single always ends with a Response.
                            when (it) {
                                is AdminConnectionLostException -> Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                                is UnauthorizedException -> Response(false, ResponseCode.UNAUTHORIZED_401.value, ResponseCode.UNAUTHORIZED_401.message)
                                is ResourceNotFoundException -> Response(false, ResponseCode.NOT_FOUND_404.value, ResponseCode.NOT_FOUND_404.message)
                                else -> Response(false, ResponseCode.INTERNAL_ERROR_500.value, ResponseCode.INTERNAL_ERROR_500.message)
                            }
                        }
        }
    }
}
