/*
 * Maps any delete response string, empty or not, to true without inspecting it.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Function

internal object AlwaysTrueDeleteResult : Function<String, Boolean> {
    override fun apply(it: String): Boolean = true
}
