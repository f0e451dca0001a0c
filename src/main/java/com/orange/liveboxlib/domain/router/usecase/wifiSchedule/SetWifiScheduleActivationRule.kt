/*
 * Switches the Wi-Fi schedule activation rule on or off through the router repository. The caller
 * first stores the desired mode with the fluent with call, and then the use case is run;
 * buildUseCase reads that field when it builds the request. Success yields a 204 Response without
 * a message. Errors become failed Responses, including a 471 case for a change that was applied
 * but whose connection then dropped.
 */
package com.orange.liveboxlib.domain.router.usecase.wifiSchedule

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.ExecutedButConnectionLostException
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode.*
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

/**
 * One instance holds mutable state, so reusing it sends whatever mode was set last.
 */
class SetWifiScheduleActivationRule @Inject constructor() : SingleThreadUseCase<Response>() {

    // MARK : - Dependency injections

    @Inject
    lateinit var repository: IRouterRepository

    // MARK : - Data

    private var mode: Boolean = false

    // MARK : - Fluid methods

    fun with(mode: Boolean): SetWifiScheduleActivationRule {
        // If with is never called, mode stays false, so the request disables the rule.
        this.mode = mode
        // Returning this lets the caller chain with(...) straight into running the use case.
        return this
    }

    // MARK : - Use case

    override fun buildUseCase(): Single<Response> {
        // The mode is read when buildUseCase runs, not when with is called, so a later with call
        // before execution changes what is sent.
        return repository.setWifiScheduleActivationRule(mode)
                .map {
                    // The repository's success value is ignored; only the 204 code is reported.
                    Response(true, EXECUTED_204.value)
                }
                .onErrorReturn {
                    // A 471 result still has success set to false, so callers that check only the
                    // flag cannot tell an applied change from a failed one.
                    when (it) {
                        is AdminConnectionLostException -> Response(false, ADMIN_CONNECTION_LOST_461.value, ADMIN_CONNECTION_LOST_461.message)
                        is UnauthorizedException -> Response(false, UNAUTHORIZED_401.value, UNAUTHORIZED_401.message)
                        is ExecutedButConnectionLostException -> Response(false, EXECUTED_BUT_CONNECTION_LOST_471.value, EXECUTED_BUT_CONNECTION_LOST_471.message)
                        is NotImplementedException -> Response(false, NOT_IMPLEMENTED_501.value, NOT_IMPLEMENTED_501.message)
                        else -> Response(false, INTERNAL_ERROR_500.value, INTERNAL_ERROR_500.message)
                    }
                }
    }
}
