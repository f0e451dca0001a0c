/*
 * Unblocks one device on the router by its MAC address. with() normalizes and stores the MAC.
 * buildUseCase() then answers 400 for an empty or invalid value without touching the repository.
 * Otherwise it asks the repository to unblock the device and maps success to 204. Errors emitted
 * by that Single come back as unsuccessful Responses (461, 401, 404, else 500) instead of Rx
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

/**
 * Unblock a device identified by its mac
 */
class UnblockDeviceCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Field-injected, so it must be set before buildUseCase runs or accessing it throws.
     */
    @Inject
    lateinit var repository: IRouterRepository

    /**
     * Stays empty until with() is called, so building without with() yields the 400 response.
     */
    private var deviceMac: String = ""

    /**
     * define input parameter
     * @param deviceMac mac address of the device to unblock
     * @return [UnblockDeviceCase] instance
     */
    fun with(deviceMac: String): UnblockDeviceCase {
        // Trims and uppercases, e.g. " aa:bb:cc:dd:ee:ff " becomes "AA:BB:CC:DD:EE:FF".
        this.deviceMac = deviceMac.trim().uppercase()
        // Tests the raw parameter rather than the field; the result is the same because trimming
        // and uppercasing never add or remove colons.
        if (deviceMac.contains(":")) {
            // Strips separators, so the example above ends as "AABBCCDDEEFF" before validation.
            this.deviceMac = this.deviceMac.replace(":", "")
        }
        // Returns the same instance so callers can chain with(mac) into execution; the MAC
        // persists for later builds.
        return this
    }

    override fun buildUseCase(): Single<Response> {
        // Checked before isValidMac so an empty value is answered without depending on how that
        // helper treats empty strings.
        if (deviceMac.isEmpty()) {
            return Single.just(
                Response(
                    false,
                    ResponseCode.BAD_REQUEST_400.value,
                    ResponseCode.BAD_REQUEST_400.message
                )
            )
        }

        if (!deviceMac.isValidMac()) {
            return Single.just(
                Response(
                    false,
                    ResponseCode.BAD_REQUEST_400.value,
                    ResponseCode.BAD_REQUEST_400.message
                )
            )
        }

        // The unblock result value is ignored; any successful emission becomes 204 with no
        // payload.
        return repository.unblockDevice(deviceMac)
            .map { Response(true, ResponseCode.EXECUTED_204.value) }
            .onErrorReturn { throwable ->
                when (throwable) {
                    is AdminConnectionLostException ->
                        Response(
                            false,
                            ResponseCode.ADMIN_CONNECTION_LOST_461.value, ResponseCode.ADMIN_CONNECTION_LOST_461.message
                        )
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
