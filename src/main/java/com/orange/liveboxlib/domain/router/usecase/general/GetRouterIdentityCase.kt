/*
 * Returns the router's identity serialized in a 200 Response. Every error from the repository
 * Single or from serialize(), including unauthorized or lost admin connection, collapses into the
 * same 500 Response.
 */
package com.orange.liveboxlib.domain.router.usecase.general

import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.ResponseCode
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

import io.reactivex.Single

import javax.inject.Inject

/**
 * Returns some info about router
 * @see [RouterIdentity]
 */
class GetRouterIdentityCase @Inject constructor() : SingleThreadUseCase<Response>() {

    /**
     * Field-injected; must be populated before buildUseCase is called.
     */
    @Inject
    lateinit var repository: IRouterRepository

    override fun buildUseCase(): Single<Response> {
        // No error type is inspected here, so callers cannot tell an authentication failure from
        // any other failure.
        return repository.getRouterIdentity()
            .map { Response(true, ResponseCode.SUCCESS_200.value, it.serialize()) }
            .onErrorReturn { Response(false, ResponseCode.INTERNAL_ERROR_500.value, ResponseCode.INTERNAL_ERROR_500.message) }
    }
}
