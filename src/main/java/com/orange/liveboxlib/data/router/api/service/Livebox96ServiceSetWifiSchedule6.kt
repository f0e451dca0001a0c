package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Predicate

internal object Livebox96ServiceSetWifiSchedule6 : Predicate<String> {
    /**
     * Only an empty result passes; any other text filters the value out.
     */
    override fun test(it: String) = it.isEmpty()
}
