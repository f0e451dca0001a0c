/*
 * Recovers from any Throwable by emitting an empty string in place of the error.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Function

internal object LoginErrorToEmpty : Function<Throwable, String> {
    override fun apply(it: Throwable): String {
        return ""
    }
}
