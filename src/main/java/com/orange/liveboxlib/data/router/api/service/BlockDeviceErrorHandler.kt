package com.orange.liveboxlib.data.router.api.service

import com.google.gson.JsonSyntaxException

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object BlockDeviceErrorHandler : Function<Throwable, SingleSource<out Boolean>> {
    // An array body where an object was expected is still treated as success
    private const val SUCCESS_ERROR = "Expected BEGIN_OBJECT but was BEGIN_ARRAY at line 1 column 2 path"

    /**
     * Matched on Gson's message text, so different wording, or any other failure, is re-emitted as
     * the original error.
     */
    override fun apply(e: Throwable) = if (e is JsonSyntaxException && e.message?.contains(SUCCESS_ERROR) == true) {
        Single.just(true)
    } else {
        Single.error(e)
    }

}
