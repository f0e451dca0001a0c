/*
 * Saves each received LoginAuth into the shared ref so a later step, such as
 * GetLoginSessionResolve, can read its sessionId.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.LoginAuth
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class GetLoginSessionStoreAuth(private val ref: Ref.ObjectRef<LoginAuth>): Consumer<LoginAuth> {
    override fun accept(it: LoginAuth) {
        ref.element = it
    }
}
