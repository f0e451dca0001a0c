/*
 * Enables or disables Wi-Fi scheduling through the router repository. The flag is stored by the
 * fluent with method and read when buildUseCase creates the repository call, so with must come
 * first. Success gives a 204 Response with no message. Failures become Response values, including
 * 403 for forbidden and 471 for a change that was applied but whose connection was then lost.
 */
package com.orange.liveboxlib.domain.router.usecase.wifiSchedule

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.ExecutedButConnectionLostException
import com.orange.liveboxlib.data.router.model.ForbiddenException
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode.*
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

/**
 * The repository is a lateinit injected field and the enabled flag is per-instance state, so the
 * instance must be injected before it runs, and reusing it keeps the previous flag.
 */
class SetWifiScheduleCase @Inject constructor(): SingleThreadUseCase<Response>() {

	// MARK : - Dependency injections

	@Inject
	lateinit var repository: IRouterRepository

	// MARK : - Data

	private var enabled: Boolean = false

	// MARK : - Fluid methods

	fun with(enabled: Boolean): SetWifiScheduleCase {
		// Defaults to false, so running without calling with sends a disable request.
		this.enabled = enabled
		// Returning the same instance allows chaining the configuration directly into execution.
		return this
	}

	// MARK : - Use case

	override fun buildUseCase(): Single<Response> {
		// The flag is captured when this method runs, so it must already be set by then.
		return repository.setWifiSchedule(enabled)
			.map {
				// The repository's emitted value is discarded; the 204 code alone signals success.
				Response(true, EXECUTED_204.value)
			}
			.onErrorReturn {
				// Unlike the activation-rule setter, this mapping also handles ForbiddenException
				// as 403; unlisted exceptions become 500.
				when (it) {
					is UnauthorizedException -> Response(false, UNAUTHORIZED_401.value, UNAUTHORIZED_401.message)
					is ForbiddenException -> Response(false, FORBIDDEN_403.value, FORBIDDEN_403.message)
					is AdminConnectionLostException -> Response(false, ADMIN_CONNECTION_LOST_461.value, ADMIN_CONNECTION_LOST_461.message)
					is ExecutedButConnectionLostException -> Response(false, EXECUTED_BUT_CONNECTION_LOST_471.value, EXECUTED_BUT_CONNECTION_LOST_471.message)
					is NotImplementedException -> Response(false, NOT_IMPLEMENTED_501.value, NOT_IMPLEMENTED_501.message)
					else -> Response(false, INTERNAL_ERROR_500.value, INTERNAL_ERROR_500.message)
				}
			}
	}
}
