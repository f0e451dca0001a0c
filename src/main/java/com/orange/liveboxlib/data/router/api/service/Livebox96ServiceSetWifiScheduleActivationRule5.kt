package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Predicate

internal object Livebox96ServiceSetWifiScheduleActivationRule5 : Predicate<String> {
    /**
     * Keeps only empty results; non-empty text is dropped, not turned into an error.
     */
    override fun test(it: String) = it.isEmpty()
}
