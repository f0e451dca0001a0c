/*
 * Maps any Boolean input, true or false, to true.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Function

internal object Livebox96ServicePhoneTest4 : Function<Boolean, Boolean> {
    override fun apply(it: Boolean) = true
}
