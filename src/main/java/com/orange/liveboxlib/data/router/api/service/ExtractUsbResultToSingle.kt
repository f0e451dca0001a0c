/*
 * Maps the parsed USB extract reply to a Single. UNSECURE_EXTRACT fails with
 * UnsecureExtractUsbException, CONNECTION_ERROR fails with a plain Throwable, and every other
 * value emits true.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.UnsecureExtractUsbException
import com.orange.liveboxlib.data.router.model.legacy.ExtractUsbResponse
import io.reactivex.Single
import io.reactivex.functions.Function

internal object ExtractUsbResultToSingle : Function<ExtractUsbResponse, Single<Boolean>> {

    override fun apply(input: ExtractUsbResponse): Single<Boolean> {
        return when (input) {
            ExtractUsbResponse.UNSECURE_EXTRACT -> Single.error(UnsecureExtractUsbException())
            // The Throwable has no message or subtype, so callers can tell this failure apart only
            // because it is not UnsecureExtractUsbException.
            ExtractUsbResponse.CONNECTION_ERROR -> Single.error(Throwable())
            else -> Single.just(true)
        }
    }

}
