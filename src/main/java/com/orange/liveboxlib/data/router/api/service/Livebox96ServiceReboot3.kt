package com.orange.liveboxlib.data.router.api.service

import io.reactivex.Single
import io.reactivex.functions.Function

internal object Livebox96ServiceReboot3 : Function<String, Single<Boolean>> {
    override fun apply(result: String): Single<Boolean> {
        // Any non-empty result is a failure; only an empty string yields true.
        return if (result.isNotEmpty()) {
            Single.error(IllegalStateException())
        } else {
            Single.just(true)
        }
    }
}
