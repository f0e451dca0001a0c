/*
 * Switches the guest Wi-Fi on, with an optional duration, and reports the result as a Response
 * rather than as an error. The duration is set through with before the Single is built.
 * buildUseCase reads it at that point and rejects a non-positive value locally. Otherwise it
 * passes the duration to the repository, maps success to EXECUTED_204 and maps each known
 * exception type to its ResponseCode.
 */
package com.orange.liveboxlib.domain.router.usecase.wifi

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

class TurnGuestWifiOnCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject
    lateinit var repository: IRouterRepository
    /**
     * Null means no duration is passed on. The value stays set between runs, so a later run reuses
     * it unless with is called again.
     */
    private var duration: Int? = null

    /**
     * Returns this so that the call can be chained before the use case runs.
     */
    fun with(duration: Int?): TurnGuestWifiOnCase {
        this.duration = duration
        return this
    }

    override fun buildUseCase(): Single<Response> {
        // Example: 0 or -5 gives a BAD_REQUEST_400 Response at once, without calling the
        // repository. Null or 30 goes on to the repository.
        if (duration != null && duration!! <= 0) {
            return Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, data = ResponseCode.BAD_REQUEST_400.message))
        }

        // Errors map to ADMIN_CONNECTION_LOST_461, UNAUTHORIZED_401 or NOT_IMPLEMENTED_501, and
        // anything else maps to INTERNAL_ERROR_500.
        return repository.turnGuestWifiOn(duration)
                .map { Response(true, ResponseCode.EXECUTED_204.value) }
                .onErrorReturn { when (it) {
                    is AdminConnectionLostException -> Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, data = ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                    is UnauthorizedException -> Response(false, ResponseCode.UNAUTHORIZED_401.value, data = ResponseCode.UNAUTHORIZED_401.message)
                    is NotImplementedException -> Response(false, ResponseCode.NOT_IMPLEMENTED_501.value, data = ResponseCode.NOT_IMPLEMENTED_501.message)
                    else -> Response(false, ResponseCode.INTERNAL_ERROR_500.value, data = ResponseCode.INTERNAL_ERROR_500.message)
                }

                }
    }
}
