/*
 * Fetches the Wi-Fi schedule rules from the router repository and wraps the result in a Response.
 * A success carries code 200 with the rules as text. Repository errors are converted into failed
 * Response values with their own codes, so subscribers receive a value instead of an error signal.
 */
package com.orange.liveboxlib.domain.router.usecase.wifiSchedule

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode.*
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

/**
 * The injected repository is a lateinit field, so it must be set by the injector before
 * buildUseCase is called.
 */
class GetWifiScheduleRulesCase @Inject constructor(): SingleThreadUseCase<Response>() {

	// MARK : - Dependency injections

	@Inject
	lateinit var repository: IRouterRepository

	// MARK : - Use case

	override fun buildUseCase(): Single<Response> {
		return repository.getWifiScheduleRules()
			.map {
				// The rules are flattened with toString, so whatever structure the repository
				// returns reaches callers only as a string in the message.
				Response(true, SUCCESS_200.value, it.toString())
			}
			.onErrorReturn {
				// Admin connection loss maps to 461, unauthorized to 401 and not implemented to
				// 501; every other throwable becomes 500.
				when (it) {
					is AdminConnectionLostException -> Response(false, ADMIN_CONNECTION_LOST_461.value, ADMIN_CONNECTION_LOST_461.message)
					is UnauthorizedException -> Response(false, UNAUTHORIZED_401.value, UNAUTHORIZED_401.message)
					is NotImplementedException -> Response(false, NOT_IMPLEMENTED_501.value, NOT_IMPLEMENTED_501.message)
					is NotImplementedException -> Response(false, NOT_IMPLEMENTED_501.value, NOT_IMPLEMENTED_501.message)
					else -> Response(false, INTERNAL_ERROR_500.value, INTERNAL_ERROR_500.message)
				}
			}
	}
}
