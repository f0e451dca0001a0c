/*
 * Resolves a login outcome. True emits the sessionId of the LoginAuth held in the shared ref, and
 * false emits UnauthorizedException.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.data.router.model.legacy.LoginAuth
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class GetLoginSessionResolve(private val ref: Ref.ObjectRef<LoginAuth>): Function<Boolean, Single<String>> {
    /**
     * An unset ref throws UninitializedPropertyAccessException here, so the step that stores the
     * auth must run first.
     */
    override fun apply(success: Boolean) = if (success) Single.just((ref.element
        ?: throw UninitializedPropertyAccessException("lateinit property loginAuth has not been initialized")).sessionId)
        else Single.error(UnauthorizedException())
}
