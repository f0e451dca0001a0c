/*
 * Validates a request for a new Wi-Fi schedule rule and asks the router repository to create it.
 * Every outcome comes back as a Response instead of an error. Callers first store the start time,
 * end time and days through with, and buildUseCase then turns those stored values into a Single.
 * The checks run in a fixed order: all fields non-empty, both times well formed, then start before
 * end. Any failed check yields a 400 Response without touching the repository, and errors from
 * addWifiScheduleRule are mapped to fixed response codes.
 */
package com.orange.liveboxlib.domain.router.usecase.wifiSchedule

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.data.router.model.WifiRuleConflictException
import com.orange.liveboxlib.data.router.model.WifiRuleLimitException
import com.orange.liveboxlib.domain.router.model.Day
import com.orange.liveboxlib.domain.router.model.DaysObject
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase
import com.orange.liveboxlib.util.isBeforeThan
import com.orange.liveboxlib.util.isValidTimeHHMM

import io.reactivex.Single

import javax.inject.Inject

/**
 *  Add a Wi-Fi Schedule Rule
 */
class AddWifiScheduleRuleCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Field-injected after construction; buildUseCase reads it only when every check passes, so
     * invalid input produces a 400 Response without ever accessing it.
     */
    @Inject
    lateinit var repository: IRouterRepository

    /**
     * Request state held between with and buildUseCase; the empty defaults make buildUseCase
     * answer 400 if with was never called, and a reused instance keeps the values from its last
     * with call.
     */
    private var start: String = ""
    private var end: String = ""
    private var days: List<Day> = emptyList()

    /**
     * Overwrites all three fields and returns this so the call can be chained; days is converted
     * to a List<Day> here, so buildUseCase only checks the converted list for emptiness.
     */
    fun with(start: String, end: String, days: DaysObject): AddWifiScheduleRuleCase {
        this.start = start
        this.end = end
        this.days = days.toDayList()
        return this
    }

    /**
     * The checks are nested: emptiness of each field first, then the format of both times via
     * isValidTimeHHMM, then their order via isBeforeThan. For example, well-formed times with an
     * empty day list stop at the first check and return 400.
     */
    override fun buildUseCase(): Single<Response> {
        return if (start.isNotEmpty() && end.isNotEmpty() && days.isNotEmpty()) {
            if (start.isValidTimeHHMM() && end.isValidTimeHHMM()) {
                if (start.isBeforeThan(end)) {
                    repository.addWifiScheduleRule(start, end, days)
                        .map {
                            Response(true, ResponseCode.CREATED_201.value)
                        }
                        .onErrorReturn {
                            // Turns every error from the repository call or the map into a failed
                            // Response, so the returned Single emits a value rather than an error;
                            // the first matching is-branch wins and any unlisted Throwable falls
                            // to INTERNAL_ERROR_500.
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
                                is WifiRuleLimitException -> {
                                    Response(
                                        false,
                                        ResponseCode.LIMIT_EXCEEDED_410.value,
                                        ResponseCode.LIMIT_EXCEEDED_410.message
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
                    // Reached when both times pass the format check but start.isBeforeThan(end) is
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
        } else {
            // Reached when start, end or the converted day list is empty.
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
