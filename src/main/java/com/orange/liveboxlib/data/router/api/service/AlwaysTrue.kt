/*
 * RxJava mapper that ignores its string input and always returns true.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Function

internal object AlwaysTrue : Function<String, Boolean> {

    override fun apply(u: String): Boolean {
        return true
    }

}
