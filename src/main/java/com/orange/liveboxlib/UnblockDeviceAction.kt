/*
 * Passes the outcome a single-thread use case gives its onComplete block on to the
 * ResponseCallback held by this instance.
 */
package com.orange.liveboxlib

import com.orange.liveboxlib.domain.router.model.Response
import com.orange.liveboxlib.domain.router.model.interfaces.ResponseCallback
import com.orange.liveboxlib.domain.usecase.SingleThreadUseCase

internal class UnblockDeviceAction(private val callback: ResponseCallback): (SingleThreadUseCase<Response>) -> Unit {
    override fun invoke(thread: SingleThreadUseCase<Response>) {
        // The block captures callback, so every use case this instance is invoked with reports to
        // that same callback.
        thread.onComplete {
            callback.onComplete(it)
        } }
}
