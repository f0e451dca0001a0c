/*
 * Judges a parsed reboot result: an empty string counts as success, while any text fails the
 * Single with a message-less IllegalStateException.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.Single
import io.reactivex.functions.Function

internal object RebootResultCheck : Function<String, Single<Boolean>> {
    override fun apply(result: String): Single<Boolean> {
        return if (result.isNotEmpty()) {
            Single.error(IllegalStateException())
        } else {
            Single.just(true)
        }
    }
}
