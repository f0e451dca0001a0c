/*
 * Changes the SSID and/or password of one Wi-Fi access point through the router repository and
 * reports the outcome as a Response. Callers set the target and the new values with with, and
 * buildUseCase then either returns an immediate 400 Response for bad input or forwards the
 * request. Repository errors are folded into failed Responses with mapped codes, so the returned
 * Single emits a Response rather than failing.
 */
package com.orange.liveboxlib.domain.router.usecase.wifi

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.ExecutedButConnectionLostException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.data.router.model.WifiRuleConflictException
import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase
import com.orange.liveboxlib.util.isValidLiveboxPassword
import com.orange.liveboxlib.util.isValidLiveboxSsid

import io.reactivex.Single

import javax.inject.Inject

/**
 * 指定した AccessPoint の SSID とパスワードを変更する
 */
class EditAccessPointCredentialsCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Field-injected, and read only once every input check passes, so a rejected request never
     * touches it.
     */
    @Inject
    lateinit var repository: IRouterRepository
    /**
     * All four inputs default to empty, so building without calling with yields a 400 Response.
     */
    private var accessPointIdx: String = ""
    private var interfaceId: String = ""
    private var ssid: String = ""
    private var password: String = ""


    /**
     * Trims every argument and returns this for chaining; for example " Home " is stored as
     * "Home", and an all-space value becomes empty.
     */
    fun with(interfaceId: String, accessPointIdx: String, ssid: String, password: String): EditAccessPointCredentialsCase {
        this.interfaceId = interfaceId.trim()
        this.accessPointIdx = accessPointIdx.trim()
        this.ssid = ssid.trim()
        this.password = password.trim()
        return this
    }

    override fun buildUseCase(): Single<Response> {
        return when {
            interfaceId.isEmpty() || accessPointIdx.isEmpty() -> Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, ResponseCode.BAD_REQUEST_400.message))
            // At least one of ssid or password must be set. Whichever is empty is passed on as an
            // empty string and is not validated.
            ssid.isEmpty() && password.isEmpty() -> Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, ResponseCode.BAD_REQUEST_400.message))
            ssid.isNotEmpty() && !ssid.isValidLiveboxSsid() -> Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, ResponseCode.BAD_REQUEST_400.message))
            password.isNotEmpty() && !password.isValidLiveboxPassword() -> Single.just(Response(false, ResponseCode.BAD_REQUEST_400.value, ResponseCode.BAD_REQUEST_400.message))
            else -> {
                // Any success value is discarded and reported as ACCEPTED_202. The five listed
                // exception types each map to their own ResponseCode, and any other error maps to
                // 500.
                repository.editAccessPointCredentials(interfaceId, accessPointIdx, ssid, password)
                    .map { Response(true, ResponseCode.ACCEPTED_202.value) }
                    .onErrorReturn { error ->
                        when (error) {
                            is AdminConnectionLostException -> Response(false, ResponseCode.ADMIN_CONNECTION_LOST_461.value, ResponseCode.ADMIN_CONNECTION_LOST_461.message)
                            is UnauthorizedException -> Response(false, ResponseCode.UNAUTHORIZED_401.value, ResponseCode.UNAUTHORIZED_401.message)
                            is ResourceNotFoundException -> Response(false, ResponseCode.NOT_FOUND_404.value, ResponseCode.NOT_FOUND_404.message)
                            is WifiRuleConflictException -> Response(false, ResponseCode.CONFLICT_409.value, ResponseCode.CONFLICT_409.message)
                            is ExecutedButConnectionLostException -> Response(false, ResponseCode.EXECUTED_BUT_CONNECTION_LOST_471.value, ResponseCode.EXECUTED_BUT_CONNECTION_LOST_471.message)
                            else -> Response(false, ResponseCode.INTERNAL_ERROR_500.value, ResponseCode.INTERNAL_ERROR_500.message)
                        }
                    }
            }
        }
    }
}
