/*
 * RxJava function that maps any string to true and never reads its input.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Function

internal object BlockDeviceAlwaysTrue : Function<String, Boolean> {
    override fun apply(it: String) = true
}
