/*
 * Reads the Wi-Fi schedule activation rule from the router repository and turns the result into a
 * Response. A success carries code 200 with the repository value as text. Repository errors become
 * failed Response values rather than reaching subscribers: three known exception types keep their
 * own codes, and any other error becomes 500.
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
 * The repository field is lateinit and injected after construction, so buildUseCase must not run
 * before injection completes, or reading it throws UninitializedPropertyAccessException.
 */
class GetWifiScheduleActivationRule @Inject constructor(): SingleThreadUseCase<Response>() {

	// MARK : - Dependency injections

	@Inject
	lateinit var repository: IRouterRepository

	// MARK : - Use case

	override fun buildUseCase(): Single<Response> {
		return repository.getWifiScheduleActivationRule()
			.map {
				// The value reaches callers only through toString, so its format depends on the
				// repository's result type, and callers must parse it back from the message.
				Response(true, SUCCESS_200.value, it.toString())
			}
			.onErrorReturn {
				// Branches are tested in order and the first type match wins; any other exception
				// falls through to 500.
				when (it) {
					is AdminConnectionLostException -> Response(false, ADMIN_CONNECTION_LOST_461.value, ADMIN_CONNECTION_LOST_461.message)
					is UnauthorizedException -> Response(false, UNAUTHORIZED_401.value, UNAUTHORIZED_401.message)
					is NotImplementedException -> Response(false, NOT_IMPLEMENTED_501.value, NOT_IMPLEMENTED_501.message)
					else -> Response(false, INTERNAL_ERROR_500.value, INTERNAL_ERROR_500.message)
				}
			}
	}
}
