/*
 * Maps any error to false, so a failed Boolean stream ends with false.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Function

object NotPlannedOnError : Function<Throwable, Boolean> {
    override fun apply(it: Throwable): Boolean = false
}
