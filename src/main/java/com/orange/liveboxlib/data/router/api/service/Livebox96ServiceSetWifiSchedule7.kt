package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Function

internal object Livebox96ServiceSetWifiSchedule7 : Function<String, Boolean> {
    /**
     * Discards the string; whatever reaches this step is reported as true.
     */
    override fun apply(it: String) = true
}
