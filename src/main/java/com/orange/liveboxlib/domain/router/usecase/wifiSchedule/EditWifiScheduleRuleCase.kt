/*
 * Validates an edit to an existing Wi-Fi schedule rule and asks the router repository to apply it,
 * reporting every outcome as a Response. with stores the rule identifier, times and days.
 * buildUseCase checks them in order: all four non-empty, identifier passes isPositiveInt, both
 * times pass isValidTimeHHMM, and start isBeforeThan end. Any failed check returns a 400 Response
 * without touching the repository. The checks combine those of the add and delete cases, and the
 * repository error mapping includes both NOT_FOUND_404 and CONFLICT_409.
 */
package com.orange.liveboxlib.domain.router.usecase.wifiSchedule

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.data.router.model.WifiRuleConflictException
import com.orange.liveboxlib.domain.router.model.Day
import com.orange.liveboxlib.domain.router.model.DaysObject
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase
import com.orange.liveboxlib.util.isBeforeThan
import com.orange.liveboxlib.util.isPositiveInt
import com.orange.liveboxlib.util.isValidTimeHHMM

import io.reactivex.Single

import javax.inject.Inject

/**
 *  Edit a Wi-Fi Schedule Rule
 */
class EditWifiScheduleRuleCase @Inject constructor() : SingleThreadUseCase<Response>() {

    @Inject
    lateinit var repository: IRouterRepository

    /**
     * Empty defaults make buildUseCase return 400 until with has been called; a reused instance
     * keeps the values from its last with call.
     */
    private var ruleId: String = ""
    private var start: String = ""
    private var end: String = ""
    private var days: List<Day> = emptyList()

    /**
     * Replaces all four fields at once and returns this for chaining; days is converted to a
     * List<Day> here, and the emptiness check later applies to that list.
     */
    fun with(ruleId: String, start: String, end: String, days: DaysObject): EditWifiScheduleRuleCase {
        this.ruleId = ruleId
        this.start = start
        this.end = end
        this.days = days.toDayList()
        return this
    }

    override fun buildUseCase(): Single<Response> {
        // All four values must be non-empty before any format check runs; for example, a valid
        // identifier and times with an empty day list return 400 here.
        return if (ruleId.isNotEmpty() && start.isNotEmpty() && end.isNotEmpty() && days.isNotEmpty()) {
            // The identifier is checked before the times; every rejection path returns the same
            // 400 Response, so callers cannot tell which check failed.
            if (!ruleId.isPositiveInt()) {
                Single.just(
                    Response(
                        false,
                        ResponseCode.BAD_REQUEST_400.value,
                        ResponseCode.BAD_REQUEST_400.message
                    )
                )
            } else {
                // Both times must pass isValidTimeHHMM; only then is their order compared.
                if (start.isValidTimeHHMM() && end.isValidTimeHHMM()) {
                    if (start.isBeforeThan(end)) {
                        // The identifier is passed as the original String; this is reached only
                        // after every check above has passed, and it is the only place the
                        // lateinit repository is read.
                        repository.editWifiScheduleRule(ruleId, start, end, days)
                            .map {
                                // Success maps to EXECUTED_204's value with no message, like
                                // delete rather than add's CREATED_201; the value the repository
                                // emits is ignored.
                                Response(true, ResponseCode.EXECUTED_204.value)
                            }
                            .onErrorReturn {
                                // Every error from the repository call becomes a failed Response;
                                // branch order decides the code when a Throwable matches more than
                                // one type, and unlisted errors fall to INTERNAL_ERROR_500.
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
                                    is WifiRuleConflictException -> {
                                        Response(
                                            false,
                                            ResponseCode.CONFLICT_409.value,
                                            ResponseCode.CONFLICT_409.message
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
                        // Reached when both times are well formed but start.isBeforeThan(end) is
                        // false.
                        Single.just(
                            Response(
                                false,
                                ResponseCode.BAD_REQUEST_400.value,
                                ResponseCode.BAD_REQUEST_400.message
                            )
                        )
                    }
                } else {
                    // Reached when either time fails isValidTimeHHMM.
                    Single.just(
                        Response(
                            false,
                            ResponseCode.BAD_REQUEST_400.value,
                            ResponseCode.BAD_REQUEST_400.message
                        )
                    )
                }
            }
        } else {
            // Reached when ruleId, start, end or the converted day list is empty.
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
