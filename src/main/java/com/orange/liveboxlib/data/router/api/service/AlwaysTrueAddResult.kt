/*
 * Maps any string result, empty or not, to true, ignoring its content.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Function

internal object AlwaysTrueAddResult : Function<String, Boolean> {
    override fun apply(it: String): Boolean = true
}
