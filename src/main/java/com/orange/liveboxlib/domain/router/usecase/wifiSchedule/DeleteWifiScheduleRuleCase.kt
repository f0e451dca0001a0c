/*
 * Validates a rule identifier and asks the router repository to delete that Wi-Fi schedule rule.
 * Both rejected input and repository failures come back as a Response. with stores the identifier
 * and buildUseCase reads it later. An empty identifier, or one that fails isPositiveInt, yields a
 * 400 Response without calling the repository. Repository errors are mapped to fixed response
 * codes, so the Single reports failure through Response values rather than an error signal.
 */
package com.orange.liveboxlib.domain.router.usecase.wifiSchedule

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase
import com.orange.liveboxlib.util.isPositiveInt

import io.reactivex.Single

import javax.inject.Inject

/**
 * Delete Wi-Fi Schedule Rule
 */
class DeleteWifiScheduleRuleCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject
    lateinit var repository: IRouterRepository

    /**
     * Empty by default, so building the use case before with is called returns 400; the last value
     * passed to with is kept across runs of the same instance.
     */
    private var ruleId: String = ""

    /**
     * Returns this so the identifier can be set and the use case built in one chained expression.
     */
    fun with(ruleId: String): DeleteWifiScheduleRuleCase {
        this.ruleId = ruleId
        return this
    }

    override fun buildUseCase(): Single<Response> {
        // The empty check comes before isPositiveInt, so an empty identifier is rejected without
        // reaching that helper.
        return if (ruleId.isEmpty()) {
            Single.just(
                Response(
                    false,
                    ResponseCode.BAD_REQUEST_400.value,
                    ResponseCode.BAD_REQUEST_400.message
                )
            )
        } else {
            // The identifier stays a String; it must pass isPositiveInt before it is handed
            // unchanged to deleteWifiScheduleRule, the only place the lateinit repository is read.
            if (ruleId.isPositiveInt()) {
                repository.deleteWifiScheduleRule(ruleId)
                    .map {
                        // Success carries EXECUTED_204's value and no message; whatever the
                        // repository emitted is discarded.
                        Response(true, ResponseCode.EXECUTED_204.value)
                    }
                    .onErrorReturn {
                        // Unlike the add case, ResourceNotFoundException maps to NOT_FOUND_404 and
                        // there is no conflict or limit branch; anything not listed becomes
                        // INTERNAL_ERROR_500, and the Single emits this Response instead of an
                        // error.
                        when (it) {
                            is AdminConnectionLostException -> {
                                Response(
                                    false,
                                    ResponseCode.ADMIN_CONNECTION_LOST_461.value,
                                    ResponseCode.ADMIN_CONNECTION_LOST_461.message
                                )
                            }
                            is UnauthorizedException -> {
                                Response(
                                    false,
                                    ResponseCode.UNAUTHORIZED_401.value,
                                    ResponseCode.UNAUTHORIZED_401.message
                                )
                            }
                            is ResourceNotFoundException -> {
                                Response(
                                    false,
                                    ResponseCode.NOT_FOUND_404.value,
                                    ResponseCode.NOT_FOUND_404.message
                                )
                            }
                            is NotImplementedException -> {
                                Response(
                                    false,
                                    ResponseCode.NOT_IMPLEMENTED_501.value,
                                    ResponseCode.NOT_IMPLEMENTED_501.message
                                )
                            }
                            else -> {
                                Response(
                                    false,
                                    ResponseCode.INTERNAL_ERROR_500.value,
                                    ResponseCode.INTERNAL_ERROR_500.message
                                )
                            }
                        }
                    }
            } else {
                // Reached when the identifier is non-empty but fails isPositiveInt.
                Single.just(
                    Response(
                        false,
                        ResponseCode.BAD_REQUEST_400.value,
                        ResponseCode.BAD_REQUEST_400.message
                    )
                )
            }
        }
    }
}
