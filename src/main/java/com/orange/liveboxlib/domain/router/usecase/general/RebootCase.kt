/*
 * Asks the router to reboot via the injected repository and reports the outcome as a Response, so
 * errors never reach subscribers as an error signal. On success the code is 204 and no data
 * argument is passed, so data takes Response's default. Failures are classified by exception type
 * into 461, 401, 471 or a catch-all 500. Each failure carries the matching ResponseCode message as
 * data.
 */
package com.orange.liveboxlib.domain.router.usecase.general

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.ExecutedButConnectionLostException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

class RebootCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Filled by field injection; it must be set before buildUseCase runs, or the lateinit access
     * throws.
     */
    @Inject
    lateinit var repository: IRouterRepository

    override fun buildUseCase(): Single<Response> {
        return repository.reboot()
                .map {
                    Response(
                            success = true,
                            code = ResponseCode.EXECUTED_204.value
                    )
                }
                .onErrorReturn {
                    // Checked in order, and the first matching type wins. A 471 still reports
                    // success = false, so callers must read code to tell it apart from the other
                    // failures.
                    when {
                        it is AdminConnectionLostException -> {
                            Response(
                                    success = false,
                                    code = ResponseCode.ADMIN_CONNECTION_LOST_461.value,
                                    data = ResponseCode.ADMIN_CONNECTION_LOST_461.message
                            )
                        }
                        it is UnauthorizedException -> {
                            Response(
                                    success = false,
                                    code = ResponseCode.UNAUTHORIZED_401.value,
                                    data = ResponseCode.UNAUTHORIZED_401.message
                            )
                        }
                        it is ExecutedButConnectionLostException -> {
                            // In case of reboot, it could happen if we lost the connection thanks to the reboot
                            Response(
                                    success = false,
                                    code = ResponseCode.EXECUTED_BUT_CONNECTION_LOST_471.value,
                                    data = ResponseCode.EXECUTED_BUT_CONNECTION_LOST_471.message
                            )
                        }
                        else -> {
                            // Any throwable not listed above becomes 500 instead of being passed
                            // on as an error.
                            Response(
                                    success = false,
                                    code = ResponseCode.INTERNAL_ERROR_500.value,
                                    data = ResponseCode.INTERNAL_ERROR_500.message
                            )
                        }
                    }
                }
    }

}
