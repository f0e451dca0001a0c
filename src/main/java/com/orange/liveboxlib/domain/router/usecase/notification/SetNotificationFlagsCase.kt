/*
 * Sends three on/off notification choices to the router and reports the result as a Response. The
 * choices are held in instance fields set by with() and read by buildUseCase(), so with() has to
 * be called first; if it is skipped, all three stay false and false is what gets sent. On success
 * the payload is the serialized repository result, and repository errors are mapped to fixed
 * ResponseCode values.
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

class SetNotificationFlagsCase @Inject constructor() : SingleThreadUseCase<Response>() {

    private var lostCalls: Boolean = false
    private var ipChanged: Boolean = false
    private var newLanDevice: Boolean = false

    @Inject
    lateinit var repository: IRouterRepository

    /**
     * Nothing is checked here: any combination, including all false, is passed to the repository
     * unchanged.
     */
    fun with(lostCalls: Boolean, ipChanged: Boolean, newLanDevice: Boolean): SetNotificationFlagsCase {
        this.lostCalls = lostCalls
        this.ipChanged = ipChanged
        this.newLanDevice = newLanDevice
        return this
    }

    override fun buildUseCase(): Single<Response> {
        return repository.setNotificationFlags(lostCalls, ipChanged, newLanDevice)
                .map { Response(true, ResponseCode.SUCCESS_200.value, it.serialize()) }
                .onErrorReturn {
                    // AdminConnectionLostException, UnauthorizedException and
                    // NotImplementedException each get their own code; any other throwable becomes
                    // 500, so repository errors never propagate out of the Single.
                    when(it) {
                        is AdminConnectionLostException -> Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                        is UnauthorizedException -> Response(false, ResponseCode.UNAUTHORIZED_401.value, ResponseCode.UNAUTHORIZED_401.message)
                        is NotImplementedException -> Response(false, ResponseCode.NOT_IMPLEMENTED_501.value, ResponseCode.NOT_IMPLEMENTED_501.message)
                        else -> Response(false, ResponseCode.INTERNAL_ERROR_500.value, ResponseCode.INTERNAL_ERROR_500.message)
                    }
                }
    }
}
